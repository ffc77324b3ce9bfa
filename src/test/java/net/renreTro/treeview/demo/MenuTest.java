/*
 * Selects options menu items by id through onOptionsItemSelected. Ids 0 and 1 open help and About;
 * ids 3 to 7 switch the language. The help check confirms the started intent targets
 * HelpViewActivity and that the named asset exists. It then starts that activity and reads back
 * the URL its WebView loaded.
 */
package net.renreTro.treeview.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import net.renreTro.treeview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends MainScreen {

    private Menu menu() {
        return shadowOf(activity).getOptionsMenu();
    }

    private void select(int item) {
        activity.onOptionsItemSelected(menu().findItem(item));
        idle();
    }

    @Test
    public void helpShowsThePageOfTheChosenLanguageAndBackReturns() throws Exception {
        // The default language gives the English page; after selecting 4, help opens the Bulgarian
        // page.
        select(0);
        assertEquals("file:///android_asset/help-en.html", helpPage());
        select(4);
        select(0);
        assertEquals("file:///android_asset/help-bg.html", helpPage());
    }

    private String helpPage() throws Exception {
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpViewActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the asset throws if it is missing, which fails the test; the stream is closed at
        // once.
        activity.getAssets().open(intent.getStringExtra("help")).close();
        final HelpViewActivity help = Robolectric.buildActivity(HelpViewActivity.class, intent).setup().get();
        final WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        // Back must finish the help activity.
        help.onBackPressed();
        assertTrue(help.isFinishing());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheManifestVersionAndOkCloses() {
        select(1);
        final AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message must include the version text that follows "Version:".
        assertTrue(shadowOf(about).getMessage().toString().contains("Version:1.0 "));
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void eachLanguageRelabelsTheMenuHintAndButtons() {
        // Each row gives a menu id, the expected title of the first menu item and the expected
        // expand-all label. English comes last.
        final String[][] labels = {
            {"4", "Помощ", "Разгъни всички"}, {"5", "Aide", "Tout déplier"},
            {"6", "Hilfe", "Alle aufklappen"}, {"7", "Ayuda", "Expandir todo"},
            {"3", "Help", "Expand all"}};
        for (String[] language : labels) {
            select(Integer.parseInt(language[0]));
            assertEquals(language[1], menu().getItem(0).getTitle());
            assertEquals(language[2], ((Button) activity.findViewById(R.id.expand_all)).getText());
            // The hint is compared with the string resolved after the switch, so it must follow
            // the chosen language.
            assertEquals(activity.getString(R.string.lblSearchText),
                    ((EditText) activity.findViewById(R.id.searchText)).getHint());
        }
    }
}
