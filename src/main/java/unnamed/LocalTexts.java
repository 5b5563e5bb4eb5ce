/*
 * Keeps the interface texts in a fixed table of 111 slots, only some of which are filled, and
 * turns one into glyph codes on request through FontRenderer's shared encoder. The font methods
 * each fetch FontRenderer's face for one fixed pixel size. The ones that take a colour style also
 * set it on that face before returning it; the others leave the face's colour as it is.
 */
package unnamed;

/**
 * The application's string table and fonts: each text is kept as plain text and encoded into glyph
 * codes by the font when it is asked for. All faces share one set of codes and differ in size.
 */
public final class LocalTexts extends AppConfig {
    /**
     * Indexed by the numbers callers pass to loadCodes; for example, PrefaceScreen asks for 110 as
     * its page text. Slots not assigned below stay null.
     */
    private static final String[] TEXTS = new String[111];

    static {
        TEXTS[0] = "انصراف";
        TEXTS[1] = "انتخاب";
        TEXTS[4] = "تنظیمات";
        TEXTS[5] = "ثبت نام";
        TEXTS[7] = "درباره";
        TEXTS[8] = "خروج";
        TEXTS[10] = "تایید";
        TEXTS[11] = "آیا مطمئن هستید؟";
        TEXTS[12] = "گزینه ها";
        TEXTS[13] = "بازگشت";
        TEXTS[14] = "بله";
        TEXTS[15] = "خیر";
        TEXTS[19] = "ذخیره";
        TEXTS[20] = "حذف";
        TEXTS[22] = "نشانه ها";
        TEXTS[28] = "فهرست نشانه ها";
        TEXTS[29] = "حذف نشانه";
        TEXTS[30] = "افزودن نشانه";
        TEXTS[31] = "حرکت خودکار";
        TEXTS[33] = "نمایش";
        TEXTS[38] = "جستجو";
        TEXTS[40] = "توقف";
        TEXTS[41] = "عبارت";
        TEXTS[66] = "در حال بارگذاری";
        TEXTS[73] = "برای اعمال تغییر برنامه بسته می شود";
        TEXTS[89] = "حالت نمایش";
        TEXTS[90] = "گرافیکی";
        TEXTS[91] = "ساده";
        // Line breaks inside an entry are written as \n characters and reach the encoder
        // unchanged.
        TEXTS[106] = "به برنامه خوش آمدید\nبرای ثبت نام پیامک بفرستید";
        TEXTS[107] = "پیامک ثبت نام فرستاده شد";
        TEXTS[108] = "این برنامه کتاب دعا و زیارت است\nبا کلیدهای بالا و پایین صفحه را ورق بزنید\nبا کلید وسط دستور اصلی را اجرا کنید";
        TEXTS[110] = "پیشگفتار\nاین برنامه متن کتاب ها را روی گوشی همراه نشان می دهد\nمتن هر بخش صفحه به صفحه خوانده می شود و می توان در آن جستجو کرد";
        TEXTS[109] = "برای دیدن فهرست کتاب ها به صفحه اصلی بروید\nهر کتاب چند بخش دارد و هر بخش را می توان نشانه گذاشت";
    }

    public final short[] loadCodes(final int type) {
        // Encodes again on every call rather than caching codes. The type must lie in 0..110 or
        // the array access throws.
        return FontRenderer.getInstance().encodeText(TEXTS[type]);
    }

    /**
     * Shared by the colour-taking methods: it sets the colour style on the very object getInstance
     * returned for that size, then hands that object back.
     */
    private static TextRenderer face(int size, int colorStyle) {
        TextRenderer font = FontRenderer.getInstance(size);
        font.setColorStyle(colorStyle);
        return font;
    }

    protected final TextRenderer loadFontSized(final int colorStyle) {
        return face(26, colorStyle);
    }

    protected final TextRenderer loadFontAt(final int colorStyle) {
        return face(18, colorStyle);
    }

    /**
     * Same size 20 as createSizedFont and createIndexedFont, but without touching the colour
     * style.
     */
    protected final TextRenderer createPrimaryFont() {
        return FontRenderer.getInstance(20);
    }

    protected final TextRenderer createSizedFont(final int colorStyle) {
        return face(20, colorStyle);
    }

    /**
     * Smallest face handed out here; the sizes used run 16, 18, 20, 24, 26 and 28.
     */
    protected final TextRenderer createSmallFont() {
        return FontRenderer.getInstance(16);
    }

    protected final TextRenderer createIndexedFont(final int colorStyle) {
        return face(20, colorStyle);
    }

    protected final TextRenderer createLargeFont() {
        return FontRenderer.getInstance(24);
    }

    protected final TextRenderer createWideFont(final int colorStyle) {
        return face(24, colorStyle);
    }

    protected final TextRenderer createBoldFont() {
        return FontRenderer.getInstance(28);
    }
}
