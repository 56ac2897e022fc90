/*
 * Feeds a ViewPager with tour pages built from three parallel resource arrays: pictures, titles
 * and texts. The adapter counts only the titles. Each TourPage receives its index in its arguments
 * and reads that same index from all three arrays. The picture and text arrays must therefore be
 * at least as long as the title array.
 */
package tour;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlera.garvavan.R;

/** The pages of the how-to tour, each a picture, a title and a line of text. */
public class TourPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;

    public TourPagerAdapter(Context context, FragmentManager fragmentManager) {
        // With this behavior, only the page on screen reaches the resumed state, and the other
        // created pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The count is read once, here. For example, five titles give pages 0 to 4.
        pageCount = context.getResources().getStringArray(R.array.tour_titles).length;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        // The index travels in the arguments rather than a field, so it survives the fragment
        // being recreated by the system.
        arguments.putInt("page", position);
        TourPage page = new TourPage();
        page.setArguments(arguments);
        return page;
    }

    public static class TourPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.tour_page, container, false);
            int page = requireArguments().getInt("page");
            TypedArray pictures = getResources().obtainTypedArray(R.array.tour_pictures);
            ((ImageView) view.findViewById(R.id.tourPictureIV)).setImageDrawable(pictures.getDrawable(page));
            // The TypedArray is recycled as soon as the drawable has been taken from it, which
            // obtainTypedArray requires.
            pictures.recycle();
            ((TextView) view.findViewById(R.id.tourTitleTV)).setText(getResources().getStringArray(R.array.tour_titles)[page]);
            ((TextView) view.findViewById(R.id.tourTextTV)).setText(getResources().getStringArray(R.array.tour_texts)[page]);
            return view;
        }
    }
}
