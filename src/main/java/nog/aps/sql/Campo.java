package nog.aps.sql;

public class Campo {
    public String nome,tipo,script,acao;
    /**
     * These three type strings are set once per instance; DataHelper compares tipo against
     * TIPO_INTEGER_PRIMARY_KEY by reference, so only a tipo assigned from that field or from the same
     * literal counts as the primary key.
     */
    public final String TIPO_INTEGER_PRIMARY_KEY,TIPO_TEXT,TIPO_INTEGER;

    public Campo() {
        nome="";
        tipo="";
        script="";
        acao="";

        TIPO_INTEGER_PRIMARY_KEY="INTEGER PRIMARY KEY";
        TIPO_TEXT="TEXT";
        TIPO_INTEGER="INTEGER";
    }
}
