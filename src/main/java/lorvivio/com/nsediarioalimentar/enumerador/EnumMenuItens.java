/*
 * Menu entries whose toString returns a Portuguese display label instead of the constant name.
 */
package lorvivio.com.nsediarioalimentar.enumerador;

public enum EnumMenuItens {
    DIARIO_ALIMENTAR("Diario alimentar"),
    DIARIO_EMAIL("Diario por email"),
    CADASTROS("Cadastros"),
    SOBRE_APP("Sobre o app"),
    SOBRE_NSE("Sobre o NSE"),
    CONFIGURACAO("Configuração");

    private final String name;

    EnumMenuItens(String name) {
        this.name = name;
    }

    /**
     * Anything that prints the item, such as a list adapter, shows the label; use name() to get
     * the constant.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
