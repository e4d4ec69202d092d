package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;

/**
 * Stand-in for the support library's fragment activity (not the real library): a plain activity,
 * whose layouts' fragments the platform inflates; e() gives the fragments it holds, and
 * e().a(id) finds one by its id.
 */
public class h extends Activity {

	/** The fragments of a fragment activity. */
	public final class Fragments {

		public Fragment a(int id) {
			return getFragmentManager().findFragmentById(id);
		}
	}

	public final Fragments e() {
		return new Fragments();
	}
}
