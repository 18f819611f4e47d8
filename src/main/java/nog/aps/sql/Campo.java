package nog.aps.sql;

public class Campo {
    public String nome,tipo,script,acao;
    /**
     * These three type strings are set once per instance; DataHelper compares tipo against
     * TIPO_INTEGER_PRIMARY_KEY by reference, so only a tipo assigned from that field or from the same
     * literal counts as the primary key.
     */
    public final String tPK,tText,tInt;
    public final String TIPO_INTEGER_PRIMARY_KEY,TIPO_TEXT,TIPO_INTEGER,TEXT;

    public Campo() {
        nome="";
        tipo="";
        script="";
        acao="";

        tPK  ="INTEGER PRIMARY KEY";
        tText="TEXT";
        tInt ="INTEGER";

        TIPO_INTEGER_PRIMARY_KEY=tPK;
        TIPO_TEXT=TEXT=tText;
        TIPO_INTEGER=tInt;
    }
}
