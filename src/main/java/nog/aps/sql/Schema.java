package nog.aps.sql;

import java.util.ArrayList;
import java.util.List;

public class Schema {
    List<Tabela> list=new ArrayList<Tabela>();

    public Schema() {

    }

    public void addTabela(Tabela tb) {
        list.add(tb);
    }

    /**
     * Builds all tables into one string with no separator between statements; the final replace
     * removes every ",)" including the closing parenthesis, so the output is not runnable SQL as
     * is.
     */
    public String Create() {
        String tabs="";

        for (Tabela tb : list) {
            tabs=tabs+"create table "+tb.nome+" (";
            for (Campo cp : tb.list) {
                tabs=tabs+cp.nome+" "+cp.tipo+",";
            }
            tabs=tabs+")";
        }

        tabs=tabs.replace(",)","");
        return tabs;
    }
}
