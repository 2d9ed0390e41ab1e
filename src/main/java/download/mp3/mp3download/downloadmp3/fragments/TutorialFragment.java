package download.mp3.mp3download.downloadmp3.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import download.mp3.mp3download.downloadmp3.R;
import download.mp3.mp3download.downloadmp3.TutorialActivity;

/**
 * {@link TutorialFragment} which make up the {@link TutorialActivity}
 */
public class TutorialFragment extends Fragment implements View.OnClickListener {

	/**
	 * Indexed by position 0 to 2; only index 2, the last page, is underlined and forwards clicks.
	 */
	private static final int[] titleIds = new int[] {
		R.string.tutorial_permissions,
		R.string.tutorial_ads,
		R.string.tutorial_start
	};
	private static final int[] backgroundIds = new int[] {
		R.drawable.screen1compress,
		R.drawable.screen2compress,
		R.drawable.screen3compress
	};
	private static final int[] iconIds = new int[] {
		R.drawable.attention,
		R.drawable.attention,
		R.drawable.ic_sativa
	};
	protected int position;
	protected TextView textView;
	private OnFragmentInteractionListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			// Without arguments position starts at 0.
			position = getArguments().getInt("param1");
		}
		// The shift is made once here, as onCreateView runs again each time the view is recreated.
		// After the shift, param1 must be at most 1 to stay inside the arrays.
		if(!TutorialActivity.needsRuntimePermissions) {
			// shift position, if we don't need to show permissions' tutorial
			position++;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.fragment_tutorial,
			container, false);
		lay.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
			backgroundIds[position % backgroundIds.length]));
		setupTextView();
		final ImageView imageView = new ImageView(getActivity());
		imageView.setOnClickListener(this);
		imageView.setImageResource(iconIds[position]);
		// Odd positions put the icon above centered text. Even positions put the text first,
		// aligned to its bottom, with the icon below.
		if(position % 2 != 0) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.gravity = Gravity.CENTER;
			lay.addView(imageView, params);
			lay.addView(textView,	ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.gravity = Gravity.BOTTOM;
			lay.addView(textView, params);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.gravity = Gravity.CENTER;
			lay.addView(imageView, params);
		}
		return lay;
	}

	/**
	 * Creates a new textView on each call; subclasses must call it before touching textView.
	 */
	protected final void setupTextView() {
		textView = new TextView(getActivity());
		textView.setOnClickListener(this);
		textView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		if(position >= titleIds.length - 1) {
			SpannableString content = new SpannableString(getString(titleIds[position]));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			textView.setText(content);
		} else {
			textView.setText(titleIds[position]);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// caching the listener
		if(activity instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the activity once detached.
		listener = null;
	}

	/**
	 * Both the icon and the text route their clicks here.
	 */
	@Override
	public void onClick(View v) {
		// only the last tutorial page forwards clicks
		if(position >= titleIds.length - 1 && listener != null) {
			listener.onFragmentInteraction(v);
		}
	}


	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(View v);
	}
}
