/*
 * Defines tbAuditoriaConcorrente and builds SQL that records competitor prices for a product at a
 * place on the selected day. Inserted rows carry id_auditoria_concorrente '0', the marker
 * enviaAuditoriaConcorrente uses to find rows not yet sent. Insert and delete both take their date
 * from the shared Session.dt_dia_clicado, so they act on the same day's rows.
 */
package nog.aps.objeto;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objAuditoriaConcorrente {
    public objAuditoriaConcorrente(){
    }

    public static class classe implements Serializable{
        public long _id;
        public String id_concorrente,id_produto,dt_registro, flo_preco;
    }

    /**
     * dt_registro is declared INTEGER; the ids and the price are TEXT.
     */
    public Tabela create() {
        Tabela tab = new Tabela();
        tab.nome = "tbAuditoriaConcorrente";
        
        Campo cmp = new Campo();
        cmp.nome = "_id";
        cmp.tipo = "INTEGER PRIMARY KEY";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_auditoria_concorrente";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_concorrente";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_produto";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_localidade";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "dt_registro";
        cmp.tipo = "INTEGER";
        tab.addCampo(cmp);

        cmp = new Campo();
        cmp.nome = "flo_preco";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);

        return tab;
    }
    /**
     * Returns the marker column as well, so each selected row shows it is still '0'.
     */
    public static String enviaAuditoriaConcorrente() {
        String SQL  = "select " +
                "_id, " +
                "id_auditoria_concorrente, id_concorrente, id_produto, id_localidade, dt_registro, flo_preco  " +
                " from tbAuditoriaConcorrente " +
                " where id_auditoria_concorrente = '0' ";
        Session.log("enviaAudConc", "sql="+ SQL);
        return SQL;
    }
    /**
     * Each call adds a new row, even when that competitor, product and place already have a price
     * for the day; delAuditoriaConcorrente is what clears them.
     */
    public static String insAuditoriaConcorrente(String id_concorrente, String id_produto, String id_localidade, String flo_preco){
        String SQL = "" +
                "insert into tbAuditoriaConcorrente" +
                " (" +
                " id_auditoria_concorrente, id_concorrente, id_produto, id_localidade, dt_registro, flo_preco" +
                " ) values (" +
                "'0', '" + esc(id_concorrente) + "', '" + esc(id_produto) + "', '" + esc(id_localidade) + "', " +
                "'"+ esc(Session.dt_dia_clicado)+"', '" + esc(flo_preco) + "' " +
                ") ";
        Session.log("insAudConc",SQL);
        return SQL;
    }
    /**
     * Removes the prices of every competitor for this product and place on the selected day,
     * matching the dt_registro text that insAuditoriaConcorrente wrote from the same Session
     * field.
     */
    public static String delAuditoriaConcorrente(String id_produto, String id_localidade) {
        String SQL = "delete from tbAuditoriaConcorrente" +
                " where id_produto='" + esc(id_produto) + "'" +
                " and id_localidade='" + esc(id_localidade) + "'" +
                " and dt_registro='" + esc(Session.dt_dia_clicado) + "' ";
        Session.log("delAudConc",SQL);
        return SQL;
    }

    /**
     * Same quoting as the other objects: single quotes are doubled and null becomes the text null.
     */
    private static String esc(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }

} // objAuditoriaConcorrente
