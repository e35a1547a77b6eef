/*
 * Renders the cryptogram game screen and turns touches into changes on the shared Model. draw
 * always paints the game view (the featured-word header, the selected-word meaning band, the
 * letter table and the keyboard). When the model status is GAME_OPTIONS, draw also overlays the
 * options menu. onTouchEvent branches on the same status, sending touches either to keyboard and
 * table handling or to the option buttons. Every layout size comes from the model, which
 * onSizeChanged refreshes with the view's new dimensions. Press feedback lives in keyPressedChar
 * and gameOptionPressedIndex, and each handler calls invalidate so the next draw shows the change.
 */
package ol.criptograma.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import ol.criptograma.model.Cell;
import ol.criptograma.model.Model;
import ol.criptograma.model.Word;
import ol.criptograma_free.R;

public class MainView extends View {
    private Paint paint = new Paint();
    /**
     * The table variants of the featured and meaning colors are slightly lighter than the band
     * colors, so cells stay distinguishable from the header and meaning bands around the table.
     */
    private int wordFeaturedBackgroundColor = Color.rgb(200, 0, 0);
    private int wordFeaturedTableBackgroundColor = Color.rgb(210, 0, 0);

    private int wordMeaningBackgroundColor = Color.rgb(0, 150, 200);
    private int wordMeaningTableBackgroundColor = Color.rgb(0, 160, 210);
    private int wordMeaningCellSelectedBackgroundColor = Color.rgb(105, 80, 105);

    private int cellSelectedBackgroundColor = Color.rgb(180, 180, 0);

    private Model model;

    private Rect rect = new Rect();
    private Rect keyIconRect = new Rect();

    private Bitmap keyBackground;
    private Rect keyBackgroundRect = new Rect();

    private Bitmap keyBackspace;
    private Rect keyBackspaceRect = new Rect();

    private Bitmap keyFlag;
    private Rect keyFlagRect = new Rect();

    /**
     * "@" is the sentinel for no key held down; any other value is the letter of the key currently
     * pressed and is drawn at half alpha.
     */
    private String keyPressedChar = "@";

    /**
     * Index into gameOptionsLabel of the option button under an active press, or -1 when none is
     * pressed.
     */
    private int gameOptionPressedIndex = -1;

    /**
     * Label positions are fixed: the touch handler maps the index b directly to an action, so
     * reordering this array requires reordering those branches too.
     */
    private final String[] gameOptionsLabel = {
            "Voltar",
            "Ver resolução",
            "Gerar nova tabela",
            "Classificar 5 estrelas",
            "Compartilhar",
            "Sem propaganda",
            "Sobre",
            "Sair"
    };

    public MainView(Context context, Model model) {
        super(context);
        this.model = model;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Each source rect covers the whole bitmap, so drawBitmap later scales the full image into
        // whatever destination rect is given.
        keyBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_background);
        keyBackgroundRect.set(0, 0, keyBackground.getWidth(), keyBackground.getHeight());

        keyBackspace = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_backspace);
        keyBackspaceRect.set(0, 0, keyBackspace.getWidth(), keyBackspace.getHeight());

        keyFlag = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_flag);
        keyFlagRect.set(0, 0, keyFlag.getWidth(), keyFlag.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new width and height to the model, which rebuilds the word table and its
        // layout sizes; the options action reuses this call with the current size.
        model.generateNewWordsTable(w, h);
    }

    @Override
    public void draw(Canvas canvas) {

        // The game view is always painted first, so the options menu is drawn on top of it as a
        // translucent overlay.
        drawGameView(canvas);

        if (model.getStatus() == Model.STATUS.GAME_OPTIONS) {
            drawGameOptions(canvas);

        }
    }

    public void drawGameOptions(Canvas canvas) {

        // save/restore brackets the translations below, so the per-button offsets do not leak into
        // later drawing.
        canvas.save();
        canvas.drawARGB(200, 0, 0, 0);

        // The first button starts at half of the model's options button Y; the touch handler uses
        // the same half offset for its first hit rectangle.
        canvas.translate(0, model.getGameOptionsButtonY() / 2);

        Rect optionButtonRect = new Rect((int) (getWidth() * 0.10), 0, (int) (getWidth() * 0.90), (int) model.getGameOptionsButtonHeight());

        // While the resolution is shown, the first two options are left out, so the menu starts at
        // index 2.
        int startB = 0;
        if (model.isShowResolution()) {
            startB = 2;
        }
        for (int b = startB; b < gameOptionsLabel.length; b++) {

            // Setting b to 6 skips label 5 and draws label 6 in that slot; the loop increment then
            // moves to 7, so premium menus have one row fewer. The touch handler applies the same
            // skip, so rows and actions stay aligned.
            if (model.getVersion() == Model.VERSION.PREMIUM && b == 5) {
                //Ignorar a opção "Sem propaganda"
                b = 6; // Pular indice
            }

            // The pressed button is drawn at half alpha; alpha is reset right after the bitmap so
            // the label text is opaque.
            if (b == gameOptionPressedIndex) {
                paint.setAlpha(127);
            } else {
                paint.setAlpha(255);
            }

            canvas.drawBitmap(keyBackground, keyBackgroundRect, optionButtonRect, paint);
            paint.setAlpha(255);

            paint.setColor(Color.WHITE);

            paint.setTextSize(model.getGameOptionsButtonFontSize());

            paint.setTextAlign(Paint.Align.CENTER);

            // The baseline at 60% of the button height roughly centres the text vertically in the
            // button.
            canvas.drawText(gameOptionsLabel[b], getWidth() / 2.0f, model.getGameOptionsButtonHeight() * .6f, paint);

            // Each button is drawn at y 0 after a downward shift of one button height, so buttons
            // stack without gaps.
            canvas.translate(0, model.getGameOptionsButtonHeight());

        }

        canvas.restore();
    }

    public void drawGameView(Canvas canvas) {

        // Centres the table vertically in its layout area; e.g. a layout height of 600 with a real
        // table height of 500 gives an offset of 50 above and below.
        float tableOffsetY = (model.getLayoutWordsTableHeight() - model.getRealTableHeight()) / 2;

        paint.setColor(wordFeaturedBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The header band reaches down to the top of the centred table, so it absorbs the extra
        // vertical space above it.
        canvas.drawRect(0, 0, getWidth(), model.getLayoutWordsTableY() + tableOffsetY, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(model.getFontSize());

        // The first baseline sits one font size plus 5% down, so the tops of the letters stay
        // inside the band.
        float offsetY = model.getFontSize();
        offsetY += model.getFontSize() * 0.05f;

        String[] linhas = createFeaturedWordMeaning(model.getFeaturedWord().getMeaning(), paint);
        int i;
        for (i = 0; i < linhas.length; i++) {

            paint.setFakeBoldText(i == 0);
            canvas.drawText(linhas[i], getWidth() * 0.05f, offsetY, paint);
            offsetY += model.getFontSize() * 1.1f;
        }
        paint.setFakeBoldText(false);

        paint.setColor(wordMeaningBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The meaning band starts tableOffsetY above the model's meaning Y, filling the space left
        // below the centred table.
        canvas.drawRect(0, model.getLayoutWordMeaningY() - tableOffsetY, getWidth(), model.getLayoutKeyboardY(), paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(model.getFontSize());

        offsetY = model.getLayoutWordMeaningY() + model.getFontSize();
        offsetY += model.getFontSize() * 0.05f;

        Word selectedWord = model.getSelectedWord();
        if (selectedWord != null) {

            linhas = createSelectedWordMeaning(selectedWord.getMeaning(), paint);
            paint.setFakeBoldText(true);
            for (i = 0; i < linhas.length; i++) {

                canvas.drawText(linhas[i], getWidth() * 0.05f, offsetY, paint);
                offsetY += model.getFontSize() * 1.1f;
            }
            paint.setFakeBoldText(false);
        }

        //Desenhar tabela de palavras
        canvas.save();
        // Inside this translation, (0,0) is the table's top-left corner, so cells can be placed at
        // x and y times the cell size.
        canvas.translate(0, model.getLayoutWordsTableY() + tableOffsetY);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        float horizontalMaxLetters = model.getHorizontalMaxLetters();

        float tableWidth = model.getCellSize() * horizontalMaxLetters;

        float verticalMaxLetters = model.getVerticalMaxLetters();

        canvas.drawRect(0, 0, tableWidth, model.getCellSize() * verticalMaxLetters, paint);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        // One cell-sized rect is reused for every cell, because each cell draws at its own
        // translated origin.
        rect.set(0, 0, (int) model.getCellSize(), (int) model.getCellSize());

        int y;
        int x;
        for (y = 0; y < model.getVerticalMaxLetters(); y++) {

            for (x = 0; x < model.getHorizontalMaxLetters(); x++) {

                Cell cell = model.getWordsTableCell(x, y);

                //Preenche a cor de fundo
                canvas.save();

                canvas.translate(x * model.getCellSize(), y * model.getCellSize());

                // Disabled cells get a dark fill. Unnumbered cells get the featured table color
                // only while the resolution is hidden.
                if (cell.disabled) {

                    paint.setColor(Color.DKGRAY);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);

                } else if (cell.number <= 0 && !model.isShowResolution()) {

                    paint.setColor(wordFeaturedTableBackgroundColor);

                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);
                }

                // Later fills win: the selected cell, then cells on the selected line (other than
                // the featured column), then the featured column cell on that line. This second
                // chain overrides the fill from the first chain.
                if (cell.disabled) {
                    paint.setColor(Color.DKGRAY);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);
                } else if (x == model.getSelectedColumn() && y == model.getSelectedLine() && !model.isShowResolution()) {

                    paint.setColor(cellSelectedBackgroundColor);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);

                } else if (y == model.getSelectedLine() && x != model.getFeaturedWordColumn()) {

                    paint.setColor(wordMeaningTableBackgroundColor);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);

                } else if (y == model.getSelectedLine() && x == model.getFeaturedWordColumn()) {

                    paint.setColor(wordMeaningCellSelectedBackgroundColor);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);

                }

                //Desenha a borda da célula (cinza escuro)
                paint.setColor(Color.DKGRAY);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);

                //Desenha o número da célula
                if (cell.number > 0 && y == model.getSelectedLine()) {

                    // Numbers on the selected line are drawn white to stand out against the
                    // meaning fill; numbers elsewhere are black on the white table.
                    paint.setTextSize(model.getCellNumberFontSize());
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(cell.number + "", model.getCellSize() * .1f, model.getCellNumberFontSize() * 1.05f, paint);
                } else if (cell.number > 0) {

                    paint.setTextSize(model.getCellNumberFontSize());
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(cell.number + "", model.getCellSize() * .1f, model.getCellNumberFontSize() * 1.05f, paint);
                } else {
                    paint.setColor(Color.WHITE);
                }

                // In resolution mode each cell shows the right letter, blue when the user's letter
                // matched it and red otherwise. In play mode each cell shows the user's letter.
                if (model.isShowResolution()) {
                    paint.setTextSize(model.getCellFontSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setStyle(Paint.Style.STROKE);

                    if (cell.rightLetter.equals(cell.userLetter)) {
                        paint.setColor(Color.BLUE);
                    } else {
                        paint.setColor(Color.RED);
                    }

                    canvas.drawText(cell.rightLetter, model.getCellSize() * .55f, model.getCellSize() * .85f, paint);

                } else {

                    paint.setTextSize(model.getCellFontSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawText(cell.userLetter, model.getCellSize() * .55f, model.getCellSize() * .85f, paint);
                }

                canvas.restore();

            }
        }

        paint.setColor(Color.BLACK);
        // Four nested stroked rectangles, each one pixel wider on every side than the last, build
        // a thick black outline around the featured column. Vertically they grow by i-1, so the
        // first rectangle sits exactly on the table edges.
        for (i = 1; i < 5; i++) {
            canvas.drawRect((model.getFeaturedWordColumn() * model.getCellSize()) - i,
                    -(i - 1),
                    (i + (model.getFeaturedWordColumn() * model.getCellSize()) + model.getCellSize()),
                    (i - 1) + (model.getVerticalMaxLetters() * model.getCellSize()), paint);

        }

        canvas.restore();

        //Destacar background do teclado
        canvas.save();
        // rect is reused here as the full-width keyboard background, from the keyboard Y to the
        // bottom of the view, before being reset to key size below.
        rect.set(0, (int) model.getLayoutKeyboardY(), getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(rect, paint);

        //Desenhar teclado
        canvas.translate(0, model.getLayoutKeyboardY());
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        rect.set(0, 0, (int) model.getKeySize(), (int) model.getKeySize());

        for (y = 0; y < model.getKeyLineCount(); y++) {
            for (x = 0; x < model.getKeyLengthPerLine(); x++) {

                canvas.save();
                canvas.translate(x * model.getKeySize(), y * model.getKeySize());

                String letter = model.getKeyboardKey(x, y);

                // Comparing by letter dims every key whose label matches keyPressedChar; the "@"
                // sentinel dims nothing.
                if (keyPressedChar.equals(letter)) {
                    paint.setAlpha(127);
                } else {
                    paint.setAlpha(255);
                }
                canvas.drawBitmap(keyBackground, keyBackgroundRect, rect, paint);

                // Backspace and flag keys show an icon inset to the middle 60% of the key; e.g. a
                // 100-pixel key gets an icon from 20 to 80 on both axes.
                if (model.isBackspaceKey(x, y)) {

                    keyIconRect.set((int) ((rect.right - rect.left) * .20), (int) ((rect.bottom - rect.top) * .20),
                            (int) ((rect.right - rect.left) * .80), (int) ((rect.bottom - rect.top) * .80));

                    canvas.drawBitmap(keyBackspace, keyBackspaceRect, keyIconRect, paint);
                } else if (model.isFlagKey(x, y)) {

                    keyIconRect.set((int) ((rect.right - rect.left) * .20), (int) ((rect.bottom - rect.top) * .20),
                            (int) ((rect.right - rect.left) * .80), (int) ((rect.bottom - rect.top) * .80));

                    canvas.drawBitmap(keyFlag, keyFlagRect, keyIconRect, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(model.getKeyFontSize());
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setFakeBoldText(true);
                    canvas.drawText(letter, model.getKeySize() / 2f, model.getKeySize() * .75f, paint);
                }
                canvas.restore();

                // Resets alpha after each key so a dimmed pressed key does not carry over to the
                // next one.
                paint.setAlpha(255);
            }
        }

        canvas.restore();
    }

    /**
     * Wraps the featured meaning into at most two lines after the fixed heading, measuring each
     * candidate line with the paint's current text size. If a word would need a third line, the
     * method returns early and the rest of the text is dropped. A single word wider than 90% of
     * the view still goes onto a fresh line.
     */
    private String[] createFeaturedWordMeaning(String texto, Paint paint) {

        // Unused lines stay empty strings, so the caller can draw all three entries without
        // checks.
        String[] ret = {"Palavra de destaque:", "", ""};
        int linha = 1;
        float maxWidth = getWidth() * .90f;

        String[] words = texto.split(" ");

        Rect rect = new Rect();
        for (String word : words) {

            String prov = ret[linha];
            prov += word + " ";

            paint.getTextBounds(prov, 0, prov.length(), rect);

            // E.g. with a view 1000 pixels wide, maxWidth is 900. Once a word makes the line wider
            // than that, the word starts the next line instead.
            if (rect.right > maxWidth) {
                if (++linha > 2) {
                    return ret;
                } else {
                    ret[linha] = word + " ";
                }
            } else {
                ret[linha] = prov;
            }

        }

        return ret;

    }

    /**
     * Same greedy wrapping as the featured meaning, but with no heading and at most two lines, so
     * a third line ends the loop early.
     */
    private String[] createSelectedWordMeaning(String texto, Paint paint) {

        String[] ret = {"", ""};
        int linha = 0;
        float maxWidth = getWidth() * .90f;

        String[] words = texto.split(" ");

        Rect rect = new Rect();
        for (String word : words) {

            String prov = ret[linha];
            prov += word + " ";

            paint.getTextBounds(prov, 0, prov.length(), rect);

            // Moving past index 1 would overflow the two-slot array, so the partial result is
            // returned as it stands.
            if (rect.right > maxWidth) {
                if (++linha > 1) {
                    return ret;
                } else {
                    ret[linha] = word + " ";
                }
            } else {
                ret[linha] = prov;
            }

        }

        return ret;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any other status consumes the touch without acting on it.
        if (model.getStatus() == Model.STATUS.GAME_STARTED) {
            return onTouchEventGameStartedView(event);
        } else if (model.getStatus() == Model.STATUS.GAME_OPTIONS) {
            return onTouchEventGameOptionsView(event);
        }

        return true;

    }

    public boolean onTouchEventGameOptionsView(MotionEvent event) {

        boolean touchConfirmed = false;

        // The first hit rect matches the first drawn button: 10%–90% of the width, starting at
        // half the options button Y and one button tall.
        Rect optionButtonRect = new Rect((int) (getWidth() * 0.10), (int) model.getGameOptionsButtonY() / 2, (int) (getWidth() * 0.90), (int) ((model.getGameOptionsButtonY() / 2) + model.getGameOptionsButtonHeight()));

        int startB = 0;
        if (model.isShowResolution()) {
            startB = 2;
        }
        for (int b = startB; b < gameOptionsLabel.length; b++) {

            // Repeats the drawing loop's start index and premium skip exactly, so each hit rect
            // lines up with the label drawn in that slot.
            if (model.getVersion() == Model.VERSION.PREMIUM && b == 5) {
                //Ignorar a opção "Sem propaganda"
                b = 6; // Pular indice
            }

            // A press only marks the button; the action runs on release inside the same button's
            // rect. A release elsewhere clears the mark in the branch below.
            if (optionButtonRect.contains((int) event.getX(), (int) event.getY()) && event.getAction() == MotionEvent.ACTION_DOWN) {

                gameOptionPressedIndex = b;
                touchConfirmed = true;

            } else if (optionButtonRect.contains((int) event.getX(), (int) event.getY()) && event.getAction() == MotionEvent.ACTION_UP) {
                touchConfirmed = true;
                gameOptionPressedIndex = -1;

                if (b == 0) {
                    gameOptionsBackAction();
                } else if (b == 1) {
                    gameOptionsShowResolutionAction();
                } else if (b == 2) {
                    gameOptionsGenerateNewTableAction();
                } else if (b == 3) {
                    gameOptionsClassify5StarsAction();
                } else if (b == 4) {
                    gameOptionsShareAction();
                } else if (b == 5) {
                    gameOptionsNoAdsAction();
                } else if (b == 6) {
                    gameOptionsAboutAction();
                } else if (b == 7) {
                    gameOptionsExitAction();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // This branch runs for every row the release misses, so releasing anywhere clears
                // the pressed highlight.
                touchConfirmed = true;
                gameOptionPressedIndex = -1;
            }

            // Shifts the hit rect down one button height, in step with the per-button translate
            // when drawing.
            optionButtonRect.top += model.getGameOptionsButtonHeight();
            optionButtonRect.bottom += model.getGameOptionsButtonHeight();

        }

        if (touchConfirmed) {
            invalidate();
        }

        return true;
    }

    private void gameOptionsBackAction() {
        model.backToGame();
    }

    private void gameOptionsShowResolutionAction() {
        model.showResolution();
    }

    private void gameOptionsGenerateNewTableAction() {
        model.generateNewWordsTable(getWidth(), getHeight());
    }

    private void gameOptionsClassify5StarsAction() {

        // Tries the store app's market: URI first, and falls back to the web listing when no
        // activity can handle that scheme.
        final String appPackageName = getContext().getPackageName();
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void gameOptionsShareAction() {
        final String appPackageName = getContext().getPackageName();

        Intent share = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is set on the share intent; the chooser built from it is started from this
        // view's context.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Jogo Criptograma Brasileiro para Android");
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + appPackageName);

        getContext().startActivity(Intent.createChooser(share, "Compartilhar"));

    }

    private void gameOptionsNoAdsAction() {
        try {
            // Opens the listing for the fixed package id ol.criptograma rather than for this app's
            // own package name.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ol.criptograma")));
        } catch (ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ol.criptograma")));
        }
    }

    /**
     * Requires the view to be created with an Activity context; with any other context the cast
     * throws ClassCastException.
     */
    private void gameOptionsExitAction() {
        ((Activity) getContext()).finish();
    }

    public boolean onTouchEventGameStartedView(MotionEvent event) {

        float x;
        float y;

        // Converts the touch to key grid units; e.g. with a key size of 100, a touch at (250,
        // keyboardY + 130) gives x = 2.5 and y = 1.3, which is key (2, 1).
        x = event.getX() / model.getKeySize();
        y = (event.getY() - model.getLayoutKeyboardY()) / model.getKeySize();

        // Pressing down on a key only records it for the dimmed highlight; the key takes effect on
        // release.
        if (x >= 0 && x < model.getKeyLengthPerLine() &&
                y >= 0 && y < model.getKeyLineCount() &&
                event.getAction() == MotionEvent.ACTION_DOWN) {

            keyPressedChar = model.getKeyboardKey((int) x, (int) y);

            invalidate();

        } else if (x >= 0 && x < model.getKeyLengthPerLine() &&
                y >= 0 && y < model.getKeyLineCount() &&
                event.getAction() == MotionEvent.ACTION_UP) {

            // Acts on the cell currently selected in the model, using the letter under the release
            // point rather than the one pressed.
            Cell cell = model.getWordsTableCell(model.getSelectedColumn(), model.getSelectedLine());

            String letter = model.getKeyboardKey((int) x, (int) y);

            // "<" clears the current cell and moves the selection one column left; while the
            // resolution is shown it does nothing.
            if (letter.equals("<") && !model.isShowResolution()) {

                cell.userLetter = "";
                model.setSelectedCell(model.getSelectedColumn() - 1, model.getSelectedLine());

            } else if (letter.equals("#")) {

                // "#" opens the options menu in both play and resolution mode.
                model.startGameOptions();

            } else if (!model.isShowResolution() && !cell.disabled) {

                // Any other key writes its letter and advances one column right; disabled cells
                // and resolution mode ignore the key.
                cell.userLetter = letter;

                model.setSelectedCell(model.getSelectedColumn() + 1, model.getSelectedLine());

            }

            // Clears the pressed marker after handling a release so no key stays dimmed.
            keyPressedChar = "@";
            invalidate();

        } else if (!keyPressedChar.equals("@") &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            //Tecla pressionada sendo arrastada: não faz nada

        } else if (!keyPressedChar.equals("@") &&
                event.getAction() == MotionEvent.ACTION_UP) {
            // A key was pressed but the finger was released off the keyboard: the key is cancelled
            // without typing anything.
            keyPressedChar = "@";
            invalidate();

        } else {

            // Any other touch, including a move or press with no key held, selects a table cell.
            // The same centring offset used for drawing is applied so rows line up with what is on
            // screen.
            float tableOffsetY = (model.getLayoutWordsTableHeight() - model.getRealTableHeight()) / 2;

            x = (int) (event.getX() / model.getCellSize());
            // floor, not a cast: a touch just above the table gives row -1, not row 0.
            y = (float) Math.floor((event.getY() - model.getLayoutWordsTableY() - tableOffsetY) / model.getCellSize());
            model.setSelectedCell((int) x, (int) y);

            invalidate();

        }

        return true;
    }

    public void gameOptionsAboutAction() {

        // The version line stays empty if the package lookup fails, so the dialog still shows.
        String version = "";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = "\nvs " + pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        String msg;
        // The thank-you line depends on the model's FREE or other version value, which also
        // appears in the dialog text.
        if (model.getVersion() == Model.VERSION.FREE) {
            msg = "Obrigado por jogar :) !";
        } else {
            msg = "Obrigado por ter \nadquirido este jogo :) !";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Criptograma Brasileiro " + model.getVersion() + " " + version + "\n\nDesenvolvido por J.S.\n(contato@example.com)\n\n" + msg)
                .setTitle("Sobre")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The dialog cannot be cancelled, so this button is the only way to close it;
                    // clicking it dismisses the dialog with no other effect.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

}
