package meltarel.screenrecorder;

public class VideoItem {

    private String id;
    private String title;
    private String fileName;
    private String path;
    private String duration;


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setId(String id) {
        this.id = id;
        ScreenRecorderHelper.log(id+"= is ID");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Drops the extension, e.g. "Screen_31_957.mp4" gives "Screen_31_957". A name without "."
     * throws, because lastIndexOf returns -1.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName.substring(0,fileName.lastIndexOf("."));
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
