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
     * Builds all tables into one string, each statement ended by ";"; the final replace drops the
     * comma left after each table's last column.
     */
    public String Create() {
        String tabs="";

        for (Tabela tb : list) {
            tabs=tabs+"create table "+tb.nome+" (";
            for (Campo cp : tb.list) {
                tabs=tabs+cp.nome+" "+cp.tipo+",";
            }
            tabs=tabs+");";
        }

        tabs=tabs.replace(",)",")");
        return tabs;
    }
}
