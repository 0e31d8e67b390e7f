package meltarel.screenrecorder;

import android.view.View;

class CheckBoxListener implements View.OnClickListener
{
	final RecordScreen screen;
	CheckBoxListener(RecordScreen screen) 
		{this.screen = screen;}
	/**
	 * Ignores v and passes screen's audioToggle state as read at click time.
	 */
	@Override
	public void onClick(View v) 
		{screen.setAudioNeeded(screen.audioToggle.isChecked());}
}
