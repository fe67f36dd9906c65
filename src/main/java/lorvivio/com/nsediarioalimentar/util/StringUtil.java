package lorvivio.com.nsediarioalimentar.util;

import java.text.Normalizer;

public class StringUtil {

    /**
     * Returns the text without accents, e.g. "Diário por email" gives "Diario por email". The
     * text is decomposed (NFD) and the combining marks are dropped.
     */
    public static String removeAcentos(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
