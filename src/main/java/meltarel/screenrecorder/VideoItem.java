package meltarel.screenrecorder;

public class VideoItem {

    private String id;
    private String filePath;
    private String fileName;
    private String size;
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

    public String getFilePath() {
        return filePath;
    }

    /**
     * Drops the extension, e.g. "Screen_31_957.mp4" gives "Screen_31_957". A name without "."
     * throws, because lastIndexOf returns -1.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName.substring(0,fileName.lastIndexOf("."));
    }

    public String getSize() {
        return size;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
