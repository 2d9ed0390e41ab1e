package download.mp3.mp3download.downloadmp3.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import download.mp3.mp3download.downloadmp3.fragments.LoadingTutorialFragment;

/**
 * Basic fragment adapter for tutorial section, which shows to user
 * special loading tutorial menu.
 */
public final class TutorialFragmentAdapter extends FragmentPagerAdapter {

	public TutorialFragmentAdapter(FragmentManager fm) { super(fm); }

	/**
	 * Each call builds a new LoadingTutorialFragment; with a count of one it is the only page.
	 */
	@Override
	public Fragment getItem(int position) { return new LoadingTutorialFragment(); }

	@Override
	public int getCount() { return 1; }
}
