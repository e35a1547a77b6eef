/*
 * Plays the game end to end under Robolectric, acting only through touch events sent to MainView
 * and reading back the Model singleton, what a recording canvas captures, started intents and
 * dialogs. Each test first clears the singleton by reflection, then start() builds MainActivity
 * and finds the model and the view. The tap helpers turn table cells, keyboard letters and
 * options-menu rows into view coordinates from the model's layout getters, so any change to
 * MainView's layout arithmetic must be matched in them. Row numbers passed to tapOption follow the
 * free edition's menu unless a test changes the edition or the resolution mode.
 */
package ol.criptograma_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ol.criptograma.model.Cell;
import ol.criptograma.model.Model;
import ol.criptograma.model.Word;
import ol.criptograma.view.MainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric supplies the Android framework on the JVM, so the activity, views, dialogs and
 * package manager work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Null until start() runs, so every test calls start() before any helper that uses these
     * fields.
     */
    private MainActivity activity;
    private Model model;
    private MainView mainView;

    /** Model is a singleton that outlives a test: each test starts from a new one. */
    @Before
    public void resetModel() throws Exception {
        // Looks up the private static field holding the singleton by name, so renaming that field
        // makes every test fail here with NoSuchFieldException.
        Field field = Model.class.getDeclaredField("model");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so layout has run
        // and view sizes and positions are real when the tests measure them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns the instance the activity already built during setup, so the test reads the same
        // state the view draws from.
        model = Model.getInstance(MainActivity.THIS_VERSION);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        // Without a banner the content's first child is MainView itself; otherwise it is the
        // vertical layout, with the banner at index 0 and MainView at index 1.
        mainView = (MainView) (child instanceof MainView ? child : ((ViewGroup) child).getChildAt(1));
    }

    // ------- touches at the places the model's layout gives

    private void touch(int action, float x, float y) {
        // Coordinates are local to MainView because the event goes straight to its
        // dispatchTouchEvent; recycle returns the event to the pool, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        mainView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        // A tap is DOWN then UP at the same point; tests that check the pressed look in between
        // call touch directly.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private float tableTop() {
        // The table is centred vertically in its area: with area top 100, area height 400 and real
        // table height 300, the top is 100 + 100 / 2 = 150.
        return model.getLayoutWordsTableY() + (model.getLayoutWordsTableHeight() - model.getRealTableHeight()) / 2;
    }

    private void tapCell(int x, int y) {
        // Aims at the cell's centre, measuring columns from the view's left edge: with cell size
        // 40, cell (2, 1) is hit at (100, top + 60).
        tap((x + .5f) * model.getCellSize(), tableTop() + (y + .5f) * model.getCellSize());
    }

    /**
     * Scans the key grid line by line and returns the centre of the first key with that label;
     * with key size 60, the key at (3, 1) gives (210, keyboard top + 90).
     */
    private float[] keyCentre(String letter) {
        for (int y = 0; y < model.getKeyLineCount(); y++) {
            for (int x = 0; x < model.getKeyLengthPerLine(); x++) {
                if (model.getKeyboardKey(x, y).equals(letter)) {
                    return new float[]{(x + .5f) * model.getKeySize(), model.getLayoutKeyboardY() + (y + .5f) * model.getKeySize()};
                }
            }
        }
        // Failing loudly keeps a missing key from turning into a tap somewhere else.
        throw new AssertionError("no key " + letter);
    }

    private void pressKey(String letter) {
        float[] centre = keyCentre(letter);
        tap(centre[0], centre[1]);
    }

    private float optionY(int row) {
        // Rows are stacked from half the options' starting Y downward: with that Y at 200 and
        // button height 80, row 2 is hit at 100 + 2.5 × 80 = 300.
        return model.getGameOptionsButtonY() / 2 + (row + .5f) * model.getGameOptionsButtonHeight();
    }

    private void tapOption(int row) {
        // Taps the horizontal middle of the view, where each option button is expected to span.
        tap(mainView.getWidth() / 2f, optionY(row));
    }

    /**
     * Walks right past disabled cells, so it needs at least one enabled cell in the line or it
     * runs past the last column.
     */
    private int wordStart(int y) {
        int x = 0;
        while (model.getWordsTableCell(x, y).disabled) {
            x++;
        }
        return x;
    }

    /**
     * The mirror of wordStart, walking left from the last column.
     */
    private int wordEnd(int y) {
        int x = model.getHorizontalMaxLetters() - 1;
        while (model.getWordsTableCell(x, y).disabled) {
            x--;
        }
        return x;
    }

    private Cell selectedCell() {
        return model.getWordsTableCell(model.getSelectedColumn(), model.getSelectedLine());
    }

    /** Records what MainView draws. */
    private static class RecordingCanvas extends Canvas {
        /**
         * texts and textColors grow together, so index i in each belongs to the same drawText
         * call.
         */
        final List<String> texts = new ArrayList<String>();
        final List<Integer> textColors = new ArrayList<Integer>();
        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int halfAlphaBitmaps;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textColors.add(paint.getColor());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps.add(bitmap);
            // Alpha 127, half of full opacity, is how a pressed key or option button is told apart
            // from the others.
            if (paint.getAlpha() == 127) {
                halfAlphaBitmaps++;
            }
        }

        /**
         * Counts drawn texts with exactly this colour whose string is in the set; a letter drawn
         * several times counts each time.
         */
        int count(int color, Set<String> among) {
            int n = 0;
            for (int i = 0; i < texts.size(); i++) {
                if (textColors.get(i) == color && among.contains(texts.get(i))) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * A fresh recorder per call, so each result holds one frame only.
     */
    private RecordingCanvas draw() {
        RecordingCanvas canvas = new RecordingCanvas();
        mainView.draw(canvas);
        return canvas;
    }

    // ------- jobs 1, 2, 17: the start, the word list, the banner

    @Test
    public void startShowsTheGameBelowTheBanner() {
        start();
        assertEquals(Model.STATUS.GAME_STARTED, model.getStatus());
        assertTrue(model.getVerticalMaxLetters() >= 2);
        assertEquals(0, model.getSelectedLine());
        // The first selection is the first enabled cell of the top line.
        assertEquals(wordStart(0), model.getSelectedColumn());

        LinearLayout layout = (LinearLayout) mainView.getParent();
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        View banner = layout.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertTrue(banner.getHeight() > 0);
        // The banner sits directly above MainView and MainView fills the layout down to its
        // bottom.
        assertEquals(banner.getBottom(), mainView.getTop());
        assertEquals(layout.getHeight(), mainView.getBottom());
    }

    @Test
    public void bannerGetsItsUnitSizeAndRequest() {
        start();
        AdView banner = (AdView) ((ViewGroup) mainView.getParent()).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());
        // The view reports loading once loadAd has been given a request, so this checks that the
        // activity called loadAd.
        assertTrue(banner.isLoading());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wordListIsLoadedUpperCasedWithoutComments() throws Exception {
        start();
        // Reads the private word list by reflection; renaming the field breaks this test.
        Field field = Model.class.getDeclaredField("words");
        field.setAccessible(true);
        List<Word> words = (List<Word>) field.get(model);
        assertTrue(words.size() > 100);
        for (Word word : words) {
            assertFalse(word.getWriting().isEmpty());
            // Each stored writing is already trimmed and upper-cased, so comparing the two forms
            // checks both at once.
            assertEquals(word.getWriting().trim().toUpperCase(), word.getWriting());
            assertFalse(word.getWriting().startsWith("#"));
            assertFalse(word.getMeaning().isEmpty());
        }
    }

    @Test
    public void premiumHasNoBannerNorNoAdsRow() {
        // Creating the model as PREMIUM before start means the later getInstance call in start
        // finds this existing instance, which the PREMIUM text in the dialog confirms.
        Model.getInstance(Model.VERSION.PREMIUM);
        start();
        assertSame(mainView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        pressKey("#");
        // With no row for the paid edition, Sobre moves up to row 5 and nothing is started.
        tapOption(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sobre", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("adquirido este jogo"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("PREMIUM"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // ------- job 3: the puzzle's rules

    @Test
    public void tableFollowsThePuzzleRules() {
        start();
        int lines = model.getVerticalMaxLetters();
        int column = model.getFeaturedWordColumn();
        String featured = model.getFeaturedWord().getWriting();
        // The featured word runs down its column, one letter per line.
        assertEquals(lines, featured.length());

        Set<String> lineWords = new HashSet<String>();
        lineWords.add(featured);
        Map<String, Integer> numberOfLetter = new HashMap<String, Integer>();
        Map<Integer, String> letterOfNumber = new HashMap<Integer, String>();
        for (int y = 0; y < lines; y++) {
            Cell featuredCell = model.getWordsTableCell(column, y);
            assertEquals(featured.substring(y, y + 1), featuredCell.rightLetter);
            // Featured cells carry -1 instead of a clue number.
            assertEquals(-1, featuredCell.number);

            int start = wordStart(y);
            int end = wordEnd(y);
            StringBuilder word = new StringBuilder();
            for (int x = 0; x < model.getHorizontalMaxLetters(); x++) {
                Cell cell = model.getWordsTableCell(x, y);
                boolean inWord = x >= start && x <= end;
                assertEquals(!inWord, cell.disabled);
                if (inWord) {
                    word.append(cell.rightLetter);
                }
                // The two maps keep letters and numbers one-to-one across the whole table: if A
                // gets 3 on one line, every other A must be 3 and 3 can stand for no other letter.
                if (inWord && x != column) {
                    assertTrue(cell.number > 0);
                    Integer number = numberOfLetter.put(cell.rightLetter, cell.number);
                    assertTrue(number == null || number == cell.number);
                    String letter = letterOfNumber.put(cell.number, cell.rightLetter);
                    assertTrue(letter == null || letter.equals(cell.rightLetter));
                }
            }
            // No line repeats the featured word or another line's word.
            assertTrue("word twice: " + word, lineWords.add(word.toString()));

            // The keyboard is checked after each line is selected, so its letters must cover that
            // line's word.
            tapCell(start, y);
            assertEquals(y, model.getSelectedLine());
            assertEquals(word.toString(), model.getSelectedWord().getWriting());
            Set<String> keys = new HashSet<String>();
            for (int k = 0; k < 12; k++) {
                keys.add(model.getKeyboardKey(k % 6, k / 6));
            }
            assertTrue(model.isBackspaceKey(5, 0));
            assertTrue(model.isFlagKey(5, 1));
            assertTrue(keys.remove("<") && keys.remove("#"));
            // Ten labels left after removing the two special keys means all twelve labels are
            // distinct.
            assertEquals(10, keys.size());
            for (char letter : word.toString().toCharArray()) {
                assertTrue(keys.contains(String.valueOf(letter)));
            }
        }
    }

    // ------- jobs 4 to 7: seeing and playing

    @Test
    public void drawShowsMeaningsTableAndKeyboard() {
        start();
        RecordingCanvas canvas = draw();
        // The heading is the first text drawn.
        assertEquals("Palavra de destaque:", canvas.texts.get(0));
        String all = String.join("", canvas.texts);
        // Only the first word of each meaning is compared, so the check holds however the rest is
        // split into drawn texts.
        assertTrue(all.contains(model.getFeaturedWord().getMeaning().split(" ")[0]));
        assertTrue(all.contains(model.getSelectedWord().getMeaning().split(" ")[0]));
        for (int k = 0; k < 12; k++) {
            String key = model.getKeyboardKey(k % 6, k / 6);
            // Letter keys show as drawn text, while backspace and flag show only as icons.
            assertTrue(key.length() == 1 && (key.equals("<") || key.equals("#") || canvas.texts.contains(key)));
        }
        // 12 key faces, then the backspace and flag icons.
        assertEquals(14, canvas.bitmaps.size());
        // The fourteen bitmap draws use only three distinct bitmaps.
        assertEquals(3, new HashSet<Bitmap>(canvas.bitmaps).size());
    }

    @Test
    public void tapSelectsACellOfTheLinesWordOnly() {
        start();
        // Uses the last line so that the later taps just below the table are close to the current
        // selection.
        int y = model.getVerticalMaxLetters() - 1;
        tapCell(wordEnd(y), y);
        assertEquals(wordEnd(y), model.getSelectedColumn());
        assertEquals(y, model.getSelectedLine());

        // A disabled cell, the area below the table and the featured word just above it change nothing.
        for (int line = 0; line < model.getVerticalMaxLetters(); line++) {
            // Only lines whose word does not start at column 0 have a disabled cell there to tap.
            if (wordStart(line) > 0) {
                tapCell(0, line);
            }
        }
        tapCell(0, model.getVerticalMaxLetters());
        // Half a cell above the table top, over the featured column.
        tap(model.getCellSize() * (model.getFeaturedWordColumn() + .5f), tableTop() - model.getCellSize() / 2);
        assertEquals(wordEnd(y), model.getSelectedColumn());
        assertEquals(y, model.getSelectedLine());
    }

    @Test
    public void letterKeyShowsPressedThenFillsTheCellAndMovesRight() {
        start();
        int x = wordStart(0);
        String letter = model.getKeyboardKey(0, 0);
        float[] centre = keyCentre(letter);

        touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        // While the finger is down exactly one key face is drawn at half alpha; after lifting none
        // is.
        assertEquals(1, draw().halfAlphaBitmaps);
        touch(MotionEvent.ACTION_UP, centre[0], centre[1]);
        assertEquals(0, draw().halfAlphaBitmaps);

        assertEquals(letter, model.getWordsTableCell(x, 0).userLetter);
        // Typing fills the selected cell and moves the selection one cell right.
        assertEquals(x + 1, model.getSelectedColumn());

        // At the word's last cell, the selection stays there.
        tapCell(wordEnd(0), 0);
        pressKey(letter);
        assertEquals(letter, model.getWordsTableCell(wordEnd(0), 0).userLetter);
        assertEquals(wordEnd(0), model.getSelectedColumn());
    }

    @Test
    public void backspaceClearsTheCellAndMovesLeft() {
        start();
        int x = wordStart(0);
        String letter = model.getKeyboardKey(0, 0);
        pressKey(letter);
        // The first press moved the selection right, so the second press fills the word's second
        // cell.
        pressKey(letter);
        tapCell(x + 1, 0);
        // Backspace clears the selected cell and then moves one cell left, leaving the cell to its
        // left untouched.
        pressKey("<");
        assertEquals("", model.getWordsTableCell(x + 1, 0).userLetter);
        assertEquals(letter, model.getWordsTableCell(x, 0).userLetter);
        assertEquals(x, model.getSelectedColumn());

        // At the word's first cell, the selection stays there.
        pressKey("<");
        assertEquals("", model.getWordsTableCell(x, 0).userLetter);
        assertEquals(x, model.getSelectedColumn());
    }

    // ------- jobs 8 to 11: the options menu

    @Test
    public void flagOpensTheMenuAndVoltarGoesBack() {
        start();
        pressKey("#");
        assertEquals(Model.STATUS.GAME_OPTIONS, model.getStatus());
        // Pressing row 2 without lifting must show exactly one half-alpha button while the menu,
        // including Voltar, is drawn.
        touch(MotionEvent.ACTION_DOWN, mainView.getWidth() / 2f, optionY(2));
        RecordingCanvas canvas = draw();
        assertTrue(canvas.texts.contains("Voltar"));
        assertEquals(1, canvas.halfAlphaBitmaps);
        // The finger is lifted at the view's corner, away from the pressed row, before row 0 is
        // tapped.
        touch(MotionEvent.ACTION_UP, 0, 0);

        tapOption(0);
        assertEquals(Model.STATUS.GAME_STARTED, model.getStatus());
        assertFalse(draw().texts.contains("Voltar"));
    }

    @Test
    public void resolutionShowsRightLettersAndIgnoresTyping() {
        start();
        Cell right = selectedCell();
        // Types the right letter into the first selected cell, which moves the selection to the
        // next cell.
        pressKey(right.rightLetter);
        pressKey("#");
        // Row 1 turns the resolution on and returns to the game.
        tapOption(1);
        assertTrue(model.isShowResolution());
        assertEquals(Model.STATUS.GAME_STARTED, model.getStatus());

        Set<String> letters = new HashSet<String>();
        int cells = 0;
        for (int y = 0; y < model.getVerticalMaxLetters(); y++) {
            for (int x = wordStart(y); x <= wordEnd(y); x++) {
                letters.add(model.getWordsTableCell(x, y).rightLetter);
                cells++;
            }
        }
        RecordingCanvas canvas = draw();
        // Only the one cell the player got right is drawn in blue; every other enabled cell shows
        // its right letter in red, so 30 cells with one right give 1 blue and 29 red.
        assertEquals(1, canvas.count(Color.BLUE, letters));
        assertEquals(cells - 1, canvas.count(Color.RED, letters));

        // Letters and backspace change nothing; the flag still opens the menu.
        Cell selected = selectedCell();
        int column = model.getSelectedColumn();
        pressKey(model.getKeyboardKey(0, 0));
        pressKey("<");
        // The cell selected after the typed one stays empty because typing is ignored in this
        // mode.
        assertEquals("", selected.userLetter);
        assertEquals(right.rightLetter, right.userLetter);
        assertEquals(column, model.getSelectedColumn());

        pressKey("#");
        List<String> texts = draw().texts;
        // With the resolution row gone, Gerar nova tabela is followed by exactly five more drawn
        // texts.
        assertEquals("Gerar nova tabela", texts.get(texts.size() - 6));
        assertFalse(texts.contains("Ver resolução"));
        // Row 0 of this menu leaves resolution mode with a new table, shown by the cell at the
        // same position being a new object.
        tapOption(0);
        assertFalse(model.isShowResolution());
        assertNotSame(right, model.getWordsTableCell(right.x, right.y));
    }

    @Test
    public void gerarNovaTabelaBuildsANewTable() {
        start();
        Cell old = selectedCell();
        pressKey(model.getKeyboardKey(0, 0));
        pressKey("#");
        tapOption(2);
        assertEquals(Model.STATUS.GAME_STARTED, model.getStatus());
        // A new table replaces the cell objects, and the letter typed before is gone.
        assertNotSame(old, model.getWordsTableCell(old.x, old.y));
        assertEquals("", model.getWordsTableCell(old.x, old.y).userLetter);
    }

    // ------- jobs 12 to 16: the store, sharing, about, exit

    private Intent optionIntent(int row) {
        // Opens the menu only from the game, so the helper works whether or not the previous
        // option left the menu open.
        if (model.getStatus() == Model.STATUS.GAME_STARTED) {
            pressKey("#");
        }
        tapOption(row);
        // Gives the intent the option started, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void classificarOpensTheStorePage() {
        start();
        Intent intent = optionIntent(3);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link names the free edition's own package.
        assertEquals(Uri.parse("market://details?id=ol.criptograma_free"), intent.getData());
    }

    @Test
    public void compartilharOpensAChooser() {
        start();
        Intent chooser = optionIntent(4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartilhar", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Criptograma"));
        // The shared text is the web address of the same store page.
        assertEquals("http://play.google.com/store/apps/details?id=ol.criptograma_free", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void semPropagandaOpensThePaidEdition() {
        start();
        // Row 5 links to the paid edition's package.
        assertEquals(Uri.parse("market://details?id=ol.criptograma"), optionIntent(5).getData());
    }

    @Test
    public void storeLinksFallBackToTheWebPage() {
        start();
        // With activity checking on, an intent starts only if some activity resolves it; only the
        // web addresses get a registered handler here, so the market links cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String id : new String[]{"ol.criptograma_free", "ol.criptograma"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)), browser);
        }
        // Both store options fall back to the web address of the same package.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=ol.criptograma_free"), optionIntent(3).getData());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=ol.criptograma"), optionIntent(5).getData());
    }

    @Test
    public void sobreShowsEditionAndVersion() {
        start();
        pressKey("#");
        tapOption(6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sobre", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("FREE"));
        // The message carries the edition and the version text.
        assertTrue(message.contains("vs 1.0"));
        assertTrue(message.contains("Obrigado por jogar"));
    }

    @Test
    public void sairFinishesTheActivity() {
        start();
        pressKey("#");
        // Row 7 finishes the activity.
        tapOption(7);
        assertTrue(activity.isFinishing());
    }
}
