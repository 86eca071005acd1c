/*
 * Sets up a two-page ViewPager linked to a tab strip. The adapter builds ThemeOnlineFragment for
 * page 0 and StickerOnlineFragment for any other page, and TITLES supplies both the page count and
 * each tab's text.
 */
package com.bralerix.plugin.kika;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.bralerix.plugin.kika.ui.fragment.StickerOnlineFragment;
import com.bralerix.plugin.kika.ui.fragment.ThemeOnlineFragment;
import com.ikeyboard.theme.CandyLand.R;

/** "More themes": pages between the online themes and the online stickers. */
public class NavigationActivity extends AppCompatActivity {

    /**
     * Order must match getItem: index 0 is themes, 1 is stickers; adding a title adds a page that
     * getItem fills with another sticker fragment.
     */
    private static final int[] TITLES = {R.string.online_tab_themes, R.string.online_tab_stickers};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ViewPager pager = (ViewPager) findViewById(R.id.navigation_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so returning a new instance here does not replace a live page.
                return position == 0 ? new ThemeOnlineFragment() : new StickerOnlineFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab text is read from the same index as the page, so TITLES and getItem stay
                // aligned.
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.navigation_tabs)).setupWithViewPager(pager);
    }
}
