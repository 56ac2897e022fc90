/*
 * Follows the first launch from MainActivity to the intro, from the intro to the swipeable tour,
 * and out of the tour. Unlike RunningFastTest, setUp leaves the tour preference as reset sets it,
 * so MainActivity starts the intro at once. Each screen is built from the intent that the previous
 * one started.
 */
package com.torlera.garvavan.view.howto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first launch shows the intro, and "start tour" swaps it for the swipeable tour. */
@RunWith(RobolectricTestRunner.class)
public class HowToTourTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }

    @Test
    public void theIntroLeadsToTheTourAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent introIntent = shadowOf(main).getNextStartedActivity();
        HowToIntro intro = Robolectric.buildActivity(HowToIntro.class, introIntent).setup().get();

        // Passing the maybe-later view still starts the tour: the intro finishes and hands over to
        // HowToTour.
        intro.startTour(intro.findViewById(R.id.maybeLaterTV));
        assertTrue(intro.isFinishing());
        Intent tourIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(HowToTour.class.getName(), tourIntent.getComponent().getClassName());

        HowToTour tour = Robolectric.buildActivity(HowToTour.class, tourIntent).setup().get();
        ViewPager pager = tour.findViewById(R.id.howToTourVP);
        // The pager and the tab strip both have four pages, and the first page is the goal page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((TabLayout) tour.findViewById(R.id.howToTourTL)).getTabCount());
        assertEquals("Set your goal", ((TextView) pager.findViewById(R.id.tourTitleTV)).getText().toString());
        // Moving the pager to page 2 must select tab 2, so the tabs follow the pager.
        pager.setCurrentItem(2);
        assertEquals(2, ((TabLayout) tour.findViewById(R.id.howToTourTL)).getSelectedTabPosition());

        // Going back from the tour finishes it.
        tour.goBack(null);
        assertTrue(tour.isFinishing());
    }
}
