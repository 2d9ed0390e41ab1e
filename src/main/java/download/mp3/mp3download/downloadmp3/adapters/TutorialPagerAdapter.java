/*
 * Builds the tutorial pages as plain views for a ViewPager. Each pager position maps to a page
 * index, and that index picks the title and icon from two parallel arrays, while the background
 * cycles through three images by pager position. When TutorialActivity.needsRuntimePermissions is
 * false, positions from 2 on are shifted so the permissions page is skipped. The last page gets an
 * underlined title, and taps anywhere on it go to the OnTutorialClickListener given to the
 * constructor.
 */
package download.mp3.mp3download.downloadmp3.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import download.mp3.mp3download.downloadmp3.R;
import download.mp3.mp3download.downloadmp3.TutorialActivity;

/**
 * Adapter for tutorial menu.
 */
public final class TutorialPagerAdapter extends PagerAdapter {

	/**
	 * Pages reported to the pager. Because titleIds and iconIds are indexed by the shifted page,
	 * count can be at most 4 when the permissions page is skipped and at most 5 otherwise.
	 */
	private int count;
	private OnTutorialClickListener listener;

	/**
	 * Parallel with iconIds: one page index picks both a title and its icon, and the final entry
	 * marks the clickable last page.
	 */
	private static final int[] titleIds = new int[] {
		R.string.tutorial_search,
		R.string.tutorial_download,
		R.string.tutorial_permissions,
		R.string.tutorial_ads,
		R.string.tutorial_start
	};
	/**
	 * Only three images, chosen by pager position modulo 3, so position 4 reuses the second image.
	 */
	private static final int[] backgroundIds = new int[] {
		R.drawable.screen1compress,
		R.drawable.screen2compress,
		R.drawable.screen3compress
	};
	private static final int[] iconIds = new int[] {
		R.drawable.search,
		R.drawable.download,
		R.drawable.attention,
		R.drawable.attention,
		R.drawable.ic_sativa
	};

	public TutorialPagerAdapter(int count, OnTutorialClickListener listener) {
		this.count = count;
		this.listener = listener;
	}

	@Override
	public int getCount() { return count; }

	/**
	 * instantiateItem returns the inflated view itself as the page key, so an identity check is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) { return view == object; }

	@Override
	public Parcelable saveState() { return null; }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example without runtime permissions: position 2 becomes page 3 (tutorial_ads) and
		// position 3 becomes page 4 (tutorial_start).
		int page = position;
		// Without runtime permissions, positions from 2 on map to the next page, so tutorial_permissions
		// is not shown.
		if(!TutorialActivity.needsRuntimePermissions && position >= 2) {
			// skip one tutorial item, so the page index
			// differs from the pager position from here on
			page++;
		}

		// inflate layout
		LinearLayout v = (LinearLayout) ((LayoutInflater) container.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.tutorial_layout, null);

		// inflate views
		v.setBackgroundDrawable(ContextCompat.getDrawable(container.getContext(),
			backgroundIds[position % backgroundIds.length]));
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView3);
		TextView textView = (TextView) v.findViewById(R.id.textView3);
		SpannableString title = new SpannableString(container.getContext()
			.getString(titleIds[page]));
		imageView.setImageResource(iconIds[page]);

		// Only page index 4 gets the underline and click handler, so taps on earlier pages do
		// nothing.
		if(page >= titleIds.length - 1) {
			title.setSpan(new UnderlineSpan(), 0, title.length(), 0);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onTutorialClick(v);
					}
				}
			});
		}
		textView.setText(title);
		container.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	/**
	 * Listener to interact with the last item on tutorial.
	 */
	public interface OnTutorialClickListener {
		void onTutorialClick(View v);
	}
}
