package nog.aps.sql;

public class Campo {
    public String nome,tipo,script,acao;
    /**
     * These three type strings are set once per instance; DataHelper compares tipo against tPK by
     * reference, so only a tipo assigned from this same instance's tPK field counts as the primary
     * key.
     */
    public final String tPK,tText,tInt;

    public Campo() {
        nome="";
        tipo="";
        script="";
        acao="";

        tPK  ="INTEGER PRIMARY KEY";
        tText="TEXT";
        tInt ="INTEGER";
    }
}
