/*
 * Builds the tbAuditoria table definition and the SQL strings that read and write one audit row
 * per product, place and route date; callers run the returned strings themselves. Values go into
 * quoted literals after esc doubles their single quotes. Every write sets id_auditoria to '0', and
 * enviaAuditoria selects exactly the rows carrying that marker, so a saved or edited audit stays
 * pending until something else changes that column. selectAudHoje reads the shared
 * Session.dt_dia_clicado, which must already hold the selected day when it is called.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objAuditoria {
    public objAuditoria(){
    }

    /**
     * Row data passed between screens; all values, numbers included, are held as text, and
     * dt_registro_evento is what gravaAudHoje writes into the dt_registro column.
     */
    public static class classe implements Serializable{
        public long _id;
        public String id_auditoria, dt_registro_evento, dt_registro_roteiro, flo_preco, int_estoque, int_qtde_abast, int_qtde_frente,
                id_produto, id_localidade, chr_observacao;
    }

    public static class adapter extends BaseAdapter {
        public adapter(){
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }

    } // adapter

    /**
     * Every column except _id, the INTEGER PRIMARY KEY, is TEXT, so prices and quantities are
     * stored and compared as strings; Tabela receives the columns in the order listed here.
     */
    public Tabela create() {
        Tabela tab = new Tabela();
        tab.nome = "tbAuditoria";
        
        Campo cmp = new Campo();
        cmp.nome = "_id";
        cmp.tipo = "INTEGER PRIMARY KEY";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_auditoria";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "dt_registro";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "dt_registro_roteiro";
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
        cmp.nome = "flo_preco";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "int_estoque";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "int_qtde_abast";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "int_qtde_frente";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "chr_observacao";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        return tab;
    }

    /**
     * Filters on the day held in Session.dt_dia_clicado rather than today's date, and logs the
     * finished query before returning it.
     */
    public static String selectAudHoje(String id_localidade, String id_produto) {
        String SQL = "select _id, flo_preco, int_estoque, int_qtde_abast, int_qtde_frente, chr_observacao " +
                " from tbAuditoria " +
                " where id_produto='" + esc(id_produto) + "' " +
                " and id_localidade='" + esc(id_localidade) + "' " +
                " and dt_registro_roteiro = '" + esc(Session.dt_dia_clicado) + "' " ;
        Session.log("selectAudHoje", SQL);
        return SQL;
    }

    /**
     * Matches on the same three keys that the update in gravaAudHoje uses (product, place and
     * route date), so it finds the row that an update would change.
     */
    public static String retornaIdAuditoria(classe aud){
        String SQL = "select id_auditoria" +
                " from tbAuditoria " +
                " where " +
                " id_produto='"+esc(aud.id_produto)+"'" +
                " and  id_localidade='" + esc(aud.id_localidade) + "'" +
                " and  dt_registro_roteiro='" + esc(aud.dt_registro_roteiro) + "'" +
                " ";
        return  SQL;
    }

    /**
     * An empty id_auditoria selects the insert; any other value, '0' included, selects the update,
     * and a null id throws NullPointerException at equals. Both branches set id_auditoria to '0',
     * which queues the row for enviaAuditoria.
     */
    public static String gravaAudHoje(String id_auditoria, classe aud) {
        String SQL;

        if (id_auditoria.equals("")) { //insert
            SQL = "insert into tbAuditoria" +
                    " ( " +
                    "id_auditoria, flo_preco, int_estoque, int_qtde_abast, int_qtde_frente, " +
                    "id_produto, id_localidade, dt_registro, dt_registro_roteiro, chr_observacao" +
                    " ) values (" +
                    "'0', " +
                    "'" + esc(aud.flo_preco) + "', " +
                    "'" + esc(aud.int_estoque) + "', " +
                    "'" + esc(aud.int_qtde_abast) + "', " +
                    "'" + esc(aud.int_qtde_frente) + "', " +
                    "'" + esc(aud.id_produto) + "', " +
                    "'" + esc(aud.id_localidade) + "', " +
                    "'" + esc(aud.dt_registro_evento) + "'," +
                    "'" + esc(aud.dt_registro_roteiro) + "', " +
                    "'" + esc(aud.chr_observacao)+"' " +
                    ") ";

        } else { //update
            // dt_registro is not in the set list, so the event date from the first insert is kept;
            // every row sharing product, place and route date is changed.
            SQL = "update tbAuditoria" +
                    " set" +
                    " flo_preco='" + esc(aud.flo_preco) + "'," +
                    " int_estoque='" + esc(aud.int_estoque) + "'," +
                    " int_qtde_abast='" + esc(aud.int_qtde_abast) + "'," +
                    " int_qtde_frente='" + esc(aud.int_qtde_frente) + "'," +
                    " chr_observacao='"+esc(aud.chr_observacao)+"'," +
                    " id_auditoria='0' " +
                    " where" +
                    " id_produto='" + esc(aud.id_produto) + "'" +
                    " and" +
                    " id_localidade='" + esc(aud.id_localidade) + "'" +
                    " and" +
                    " dt_registro_roteiro='" + esc(aud.dt_registro_roteiro) + "' "
                    ;

        }

        return  SQL;
    }

    /**
     * Looks across all dates and treats the highest _id as the newest audit; LIMIT 1 yields one
     * row at most, and none when the product was never audited at that place.
     */
    public static String sqlUltimaAuditoria(String id_localidade, String id_produto){
        String SQL = "select flo_preco, int_estoque, int_qtde_abast, int_qtde_frente " +
                " from tbAuditoria  " +
                " where id_localidade='"+esc(id_localidade)+"'" +
                " and id_produto='"+esc(id_produto)+"'" +
                "  " +
                " order by _id desc" +
                "  " +
                " LIMIT 1" +
                " ";

        return SQL;
    }

    /**
     * Returns both dt_registro and dt_registro_roteiro for every row still marked '0', together
     * with its _id.
     */
    public static String enviaAuditoria() {
        String SQL  = "select " +
                "_id, " +
                "flo_preco, int_estoque, int_qtde_abast, int_qtde_frente, id_produto, id_localidade, dt_registro_roteiro, " +
                "chr_observacao, " +
                "dt_registro  " +
                " from tbAuditoria " +
                " where id_auditoria = '0' ";
        Session.log("enviaAuditoria", "sql="+ SQL);
        return SQL;
    }

    /**
     * Doubles each single quote so the value stays inside its quoted literal, e.g. it's becomes
     * it''s; String.valueOf turns null into the four letters null, so a missing value is stored as
     * that text and not as SQL NULL.
     */
    private static String esc(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }
} // objAuditoria
