// Stands in for kotlin.text.Charsets (ui): a = UTF_8.
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class ui {
    public static final Charset a = Charsets.UTF_8;
}
