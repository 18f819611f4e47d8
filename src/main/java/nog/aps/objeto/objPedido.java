/*
 * Describes the tbPedido order table, holds one order row in classe, and builds the query that
 * lists one client's orders. Columns in create and fields in classe share names, so a cursor from
 * sqlListaPedido can be copied into classe by column name. The adapter supplies row views for a
 * list of classe, and getItemId returns _id. Nothing here runs SQL or creates the table; callers
 * take the Tabela and SQL text and use them.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objPedido {


    /**
     * Holds one tbPedido row. Every value except _id is a String, because create types all those
     * columns TEXT.
     */
    public static class classe implements Serializable {
            public long _id;
	public String id_pedido;
	public String id_cliente;
    public String id_cliente_endereco_faturamento;
    public String id_cliente_endereco_cobranca;
    public String id_cliente_endereco_entrega;
    public String id_transportadora;
    public String id_condicao_pgto;
    public String fl_status;
    public String chr_nome_emissor;
    public String chr_observacao;
    public String chr_ordem_compra;
    public String dt_emissao;
    }

    public static class adapter extends BaseAdapter {
        private final int layout;

        private final Activity activity;
        private final List<classe> listObjeto;


        /**
         * The activity is used to inflate rows, and the layout resource id decides their look. The
         * list is kept by reference.
         */
        public adapter(Activity activity, int layout, List<classe> lista) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = lista;
        }


        public int getCount() {
            return listObjeto.size();
        }

        public Object getItem(int position) {
            return listObjeto.get(position);
        }

        /**
         * Item ids are tbPedido._id values.
         */
        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View linha;
            classe item;

            linha = convertView;
            item = listObjeto.get(position);

            // A recycled convertView is returned as it is. Otherwise the layout is inflated with
            // attachToRoot false, because the list view adds the row itself and adding it to an
            // AdapterView here would throw UnsupportedOperationException.
            if (linha == null) {
                linha = activity.getLayoutInflater().inflate(layout, parent, false);
            }


            return linha;
        }

    }

    public static String sqlListaPedido(String id_cliente) {
        String sql;

        // Every name in this select list must exist in tbPedido as declared in create, or
        // preparing the statement fails with a no-such-column error.
        sql = "select _id,  id_cliente, id_cliente_endereco_faturamento, id_cliente_endereco_cobranca,  ";
        sql = sql + " id_cliente_endereco_entrega,  id_transportadora,  id_condicao_pgto, fl_status, chr_nome_emissor,  chr_observacao, chr_ordem_compra, dt_emissao  ";
        // id_cliente is quoted by sqlEscapeString. A null id becomes the text 'null' and matches
        // only rows storing that text, and an unknown id gives an empty result.
        sql = sql + " from tbPedido where id_cliente=" + DatabaseUtils.sqlEscapeString(String.valueOf(id_cliente)) + " ";

        return sql;
    }

    /**
     * Declares _id and then twelve TEXT columns, in the same order as the fields of classe.
     */
    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbPedido";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_pedido;
        id_pedido = new Campo();
        id_pedido.nome = "id_pedido";
        id_pedido.tipo = "TEXT";
        t.addCampo(id_pedido);

        Campo id_cliente;
        id_cliente = new Campo();
        id_cliente.nome = "id_cliente";
        id_cliente.tipo = "TEXT";
        t.addCampo(id_cliente);

        Campo id_cliente_endereco_faturamento;
        id_cliente_endereco_faturamento = new Campo();
        id_cliente_endereco_faturamento.nome = "id_cliente_endereco_faturamento";
        id_cliente_endereco_faturamento.tipo = "TEXT";
        t.addCampo(id_cliente_endereco_faturamento);

        Campo id_cliente_endereco_cobranca;
        id_cliente_endereco_cobranca = new Campo();
        id_cliente_endereco_cobranca.nome = "id_cliente_endereco_cobranca";
        id_cliente_endereco_cobranca.tipo = "TEXT";
        t.addCampo(id_cliente_endereco_cobranca);

        Campo id_cliente_endereco_entrega;
        id_cliente_endereco_entrega = new Campo();
        id_cliente_endereco_entrega.nome = "id_cliente_endereco_entrega";
        id_cliente_endereco_entrega.tipo = "TEXT";
        t.addCampo(id_cliente_endereco_entrega);

        Campo id_transportadora;
        id_transportadora = new Campo();
        id_transportadora.nome = "id_transportadora";
        id_transportadora.tipo = "TEXT";
        t.addCampo(id_transportadora);

        Campo id_condicao_pgto;
        id_condicao_pgto = new Campo();
        id_condicao_pgto.nome = "id_condicao_pgto";
        id_condicao_pgto.tipo = "TEXT";
        t.addCampo(id_condicao_pgto);

        Campo fl_status;
        fl_status = new Campo();
        fl_status.nome = "fl_status";
        fl_status.tipo = "TEXT";
        t.addCampo(fl_status);

        Campo chr_nome_emissor;
        chr_nome_emissor = new Campo();
        chr_nome_emissor.nome = "chr_nome_emissor";
        chr_nome_emissor.tipo = "TEXT";
        t.addCampo(chr_nome_emissor);

        Campo chr_observacao;
        chr_observacao = new Campo();
        chr_observacao.nome = "chr_observacao";
        chr_observacao.tipo = "TEXT";
        t.addCampo(chr_observacao);

        Campo chr_ordem_compra;
        chr_ordem_compra = new Campo();
        chr_ordem_compra.nome = "chr_ordem_compra";
        chr_ordem_compra.tipo = "TEXT";
        t.addCampo(chr_ordem_compra);

        Campo dt_emissao;
        dt_emissao = new Campo();
        dt_emissao.nome = "dt_emissao";
        dt_emissao.tipo = "TEXT";
        t.addCampo(dt_emissao);


        return t;
    }

}
