/*
 * Describes the competitor table and builds the query that lists a product's competitors, together
 * with any price audited at a given location on the selected day. selectConcProd reads the day
 * from Session, so Session.dt_dia_clicado must be set before the SQL is built. Its value is fixed
 * into the string at build time, so later changes to Session do not affect a query already built.
 */
package nog.aps.objeto;

import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objConcorrente {

    /**
     * Competitors are linked to a product by id_produto. int_ordem is INTEGER, so sorting on it is
     * numeric.
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbConcorrente";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_concorrente";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_produto";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_concorrente";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "int_ordem";
        f.tipo = "INTEGER";
        tb.addCampo(f);
        return tb;
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_;
    }

    public static class adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * The location and day filters on the audit table sit in the join condition, not in the where
     * clause. As a result every competitor of the product is returned, with flo_preco null where
     * no audit matches. Moving those filters to the where clause would drop unaudited competitors.
     * Rows sort by int_ordem, then by name when int_ordem is equal. The finished SQL is also
     * passed to Session.log.
     */
    public static String selectConcProd(String id_localidade, String id_produto){
        String sql = "";
        sql += "select c._id, c.id_concorrente, c.chr_concorrente, ac.flo_preco ";
        sql += " from tbConcorrente c ";
        sql += " left join tbAuditoriaConcorrente ac on c.id_concorrente = ac.id_concorrente ";
        sql += "   and c.id_produto = ac.id_produto ";
        sql += "   and ac.id_localidade = " + literal(id_localidade) + " ";
        sql += "   and ac.dt_registro = " + literal(Session.dt_dia_clicado) + " ";
        sql += " where c.id_produto = " + literal(id_produto) + " ";
        sql += " order by c.int_ordem, c.chr_concorrente ";
        Session.log("selectConcProd", sql);
        return sql;
    }

    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

}
