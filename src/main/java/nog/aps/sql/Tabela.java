/*
 * Holds a table name and its ordered column list for DataHelper to turn into SQL.
 */
package nog.aps.sql;

import java.util.ArrayList;
import java.util.List;

public class Tabela {

    public String nome;

    List<Campo> list=new ArrayList<Campo>();

    public Tabela() {
        nome="";
    }

    public void addCampo(Campo cp) {
        list.add(cp);
    }

}
