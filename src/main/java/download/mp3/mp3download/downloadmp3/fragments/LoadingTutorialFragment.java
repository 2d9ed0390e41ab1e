package download.mp3.mp3download.downloadmp3.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import download.mp3.mp3download.downloadmp3.R;

/**
 * Special checking tutorial page, which shows to user
 * an indeterminate progress bar with a checking message.
 */
public final class LoadingTutorialFragment extends TutorialFragment {

	/**
	 * Without a param1 argument position is 0 (1 when shifted below Android 6.0), so setupTextView's
	 * title is not underlined and clicks are not forwarded. The text is then replaced with
	 * tutorial_checking.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.fragment_tutorial,
			container, false);
		lay.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
			R.drawable.screen1compress));
		setupTextView();
		final ProgressBar pBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
		pBar.setIndeterminate(true);
		textView.setText(R.string.tutorial_checking);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Both children take weight 1, so the bar and the text split the height equally.
		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER;
		lay.addView(pBar, params);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lay.addView(textView, params);
		return lay;
	}
}
