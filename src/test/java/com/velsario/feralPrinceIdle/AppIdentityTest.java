/*
 * Checks that the resource ids the app compiles against match its manifest. The app_name string
 * must equal the label the package manager reports, the application icon must be app_icon, and
 * each of the four launcher mipmaps must resolve to a drawable.
 */
package com.velsario.feralPrinceIdle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdentityTest {
    @Test
    public void committedIdsGiveTheManifestsNameAndIcons() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Feral Prince Idle", app.getString(R.string.app_name));
        // The same label appears as the title of the library's error dialogs.
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.app_icon, app.getApplicationInfo().icon);
        for (int icon : new int[]{R.mipmap.app_icon, R.mipmap.app_icon_round, R.mipmap.ic_launcher_background, R.mipmap.ic_launcher_foreground}) {
            assertNotNull(app.getDrawable(icon));
        }
    }
}
