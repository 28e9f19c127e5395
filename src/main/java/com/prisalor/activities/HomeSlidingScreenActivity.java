/*
 * Builds a one-fragment list from the launching Intent, redirecting to a separate activity for the
 * around-us fragment.
 */
package com.prisalor.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.prisalor.api.AppFragmentManager;
import com.prisalor.fragments.single.AroundUsFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeSlidingScreenActivity extends CommonTabFragmentActivity {
	
	@Override
	protected List<Fragment> loadFragments() {
		Fragment fragment = AppFragmentManager.getFragmentByController(getIntent());
        // For that case AroundUsActivity gets all of this Intent's extras and this activity
        // finishes; the fragment is still added and returned.
        if (fragment instanceof AroundUsFragment) {
        	Intent aroundUsIntent = new Intent(getApplicationContext(), AroundUsActivity.class);
        	aroundUsIntent.putExtras(getIntent());
        	startActivity(aroundUsIntent);
        	finish();
        }
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(fragment);
        return fragmentsList;
	}

}
