/*
 * Holds one activity record type, a list adapter that draws a row for each record, the column
 * layout of table tbAtividade, and SQL text that reads and updates that table. The adapter reads
 * the record's fields to fill text views and to pick priority, status and item-check icons. create
 * returns a Tabela built from Campo entries. The static methods only build SQL strings; string
 * arguments are escaped through sqlTexto before concatenation, and nothing here runs a query.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objAtividade {

    public objAtividade(){
    }

    /**
     * Serializable row of tbAtividade. qtde_itens, qtde_itens_conferidos and checkin are not
     * columns in create's table, and chr_laudo is not read by sqlAtiv, so a caller must fill these
     * fields by other means.
     */
    public static class classe implements Serializable {
        public long _id;
        public String id_atividade;
        public String cod_atividade;
        public String id_atividade_pai;
        public String chr_cliente;
        public String chr_cliente_endereco;
        public String chr_contrato;
        public String chr_tipo_atividade;
        public String chr_descricao;
        public String chr_observacao;
        /**
         * getView compares these two counts as strings, so "5" and "5" count as fully checked but
         * "5" and "05" do not; a null qtde_itens throws in getView.
         */
        public String qtde_itens, qtde_itens_conferidos;
        public String dt_atendimento;
        public String hr_atendimento;
        /**
         * getView treats fl_status "ap" as open and every other value as closed; updFechaAtividade
         * writes "e", which enviaStatus then selects. Both fields must be non-null when a row is
         * drawn.
         */
        public String fl_status, fl_prioridade;
        public String chr_laudo;

        public boolean checkin=false;
    }


    /**
     * Keeps the caller's list by reference rather than copying it, so the caller owns the list and
     * any change to it shows up in the rows.
     */
    public static class adapter extends BaseAdapter {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        public adapter(Activity activity, int layout, List<classe> listObj) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObj;
        }

        @Override
        public int getCount() {
            return this.listObjeto.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listObjeto.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the table's _id rather than the position, so list callbacks receive the
            // database key.
            return this.listObjeto.get(position)._id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still shows the previous item's state, so each branch below must set,
            // and not only add, what it shows.
            View linha = convertView;
            classe item = this.listObjeto.get(position);

            if (linha == null){
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            // LINHA SUPERIOR
            TextView txtCelulaCliente = (TextView)linha.findViewById(R.id.txtCelulaCliente);
            // Each view is null-checked so the adapter can take a layout that lacks some of these
            // ids.
            if (null != txtCelulaCliente)
                txtCelulaCliente.setText(item.chr_cliente);

            TextView txtTipoAtividade = (TextView)linha.findViewById(R.id.txtTipoAtividade);
            if (null != txtTipoAtividade)
                txtTipoAtividade.setText(item.chr_tipo_atividade);

            TextView txtCelulaEndereco = (TextView)linha.findViewById(R.id.txtCelulaEndereco);
            if (null != txtCelulaEndereco)
                txtCelulaEndereco.setText(item.chr_cliente_endereco);

            TextView txtAtendimento = (TextView)linha.findViewById(R.id.txtAtendimento);
            if (null != txtAtendimento)
                txtAtendimento.setText(item.dt_atendimento.replace(" 00:00:00", "") + " " + item.hr_atendimento);

            ImageView img;
            img = (ImageView)linha.findViewById(R.id.imgPrioridade);
            if (null != img){

                // Only "a", "m" and "b" set an icon; any other value leaves whatever image a
                // recycled row already had.
                if (item.fl_prioridade.equals("a")) {
                    img.setImageResource(R.drawable.prioridade_a);
                }else if (item.fl_prioridade.equals("m")) {
                    img.setImageResource(R.drawable.prioridade_m);
                }else if (item.fl_prioridade.equals("b")) {
                    img.setImageResource(R.drawable.prioridade_b);
                }
            }

            img = (ImageView)linha.findViewById(R.id.imgStatus);
            if (null != img){

                if (item.fl_status.equals("ap")) {
                    img.setImageResource(R.drawable.cadeado_aberto);

                    // Replaces the plain type text set above with the code, the type and the open
                    // state.
                    if (null != txtTipoAtividade)
                        txtTipoAtividade.setText(item.cod_atividade + ": " + item.chr_tipo_atividade + ": ABERTA");

                    // conferencia
                    ImageView imgItens=(ImageView)linha.findViewById(R.id.imgItens);
                    if (null != imgItens)
                        imgItens.setVisibility(View.VISIBLE); // a linha reciclada pode vir com ele oculto
                    // When every item is checked the indicator is hidden; otherwise it stays
                    // visible from the step above.
                    if (item.qtde_itens.equals(item.qtde_itens_conferidos)) {
                        img = (ImageView)linha.findViewById(R.id.imgItens);
                        if (null != img)
                            img.setVisibility(View.GONE);
                    }
                }else {
                    img.setImageResource(R.drawable.cadeado_fechado);

                    if (null != txtTipoAtividade)
                        txtTipoAtividade.setText(item.cod_atividade + ": " + item.chr_tipo_atividade + ": FECHADA");

                    ImageView imgItens=(ImageView)linha.findViewById(R.id.imgItens);
                    // Closed rows always hide the indicator, whatever the counts are.
                    if (null != imgItens)
                        imgItens.setVisibility(View.GONE); // em atividade fechada não exibe
                }
            }


            return linha;
        }
    }


    /**
     * Describes tbAtividade for table creation. _id is declared INTEGER PRIMARY KEY, so SQLite
     * makes it an alias of the rowid. int_ordem is declared here and used for ordering by sqlAtiv,
     * but it has no field in classe.
     */
    public Tabela create(){
        Tabela t = new Tabela();

        t.nome = "tbAtividade";

        Campo c = new Campo();
        c.nome = "_id";
        c.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "cod_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_cliente";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_cliente_endereco";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_contrato";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade_pai";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_tipo_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_descricao";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_observacao";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "dt_atendimento";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "hr_atendimento";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "fl_status";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "fl_prioridade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_laudo";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "int_ordem";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        return t;
    }


    /**
     * Reads every activity, grouped by fl_status and then ordered by int_ordem, priority, date and
     * hour. With the default string order, priority letters sort as a, b, m. chr_laudo and
     * int_ordem are not selected.
     */
    public static String sqlAtiv()  {

        String sql = "";
        sql += "select" +
                "  _id, id_atividade, chr_cliente, chr_cliente_endereco, chr_contrato, " +
                " id_atividade_pai, chr_tipo_atividade, chr_descricao, chr_observacao, dt_atendimento, " +
                " hr_atendimento, fl_status, fl_prioridade, cod_atividade " +
                " from tbAtividade a " +
                " order by fl_status, int_ordem, fl_prioridade, " +
                " dt_atendimento, hr_atendimento ";

        return sql;
    }

    public static String enviaStatus () {
        String sql = "";

        // Picks the activities that updFechaAtividade has marked with 'e', together with their
        // laudo, so they can be sent.
        sql = "select id_atividade, fl_status, chr_laudo from tbAtividade where fl_status = 'e' ";

        return sql ;
    }

    public static String updFechaAtividade (String id_atividade) {

        String sql = "";

        // Closes an activity by setting fl_status to 'e'; the adapter then shows it as closed
        // because the value is not "ap".
        sql = "update tbAtividade set fl_status = 'e' where id_atividade = " + sqlTexto(id_atividade) + " ";

        return sql ;
    }


    /**
     * No date filter is applied: every check of the activity is returned, newest _id first, so the
     * first row is the latest check.
     */
    public static String ultimoCheck(String id_atividade){
        //busca os checks da atividade, do mais recente ao mais antigo.
        String sql = "";

        // Newest first holds only while tbCheck's _id grows with each insert.
        sql += "select " +
                " _id, id_check, id_atividade, fl_check, dt_registro, hr_registro, chr_coordenadas " +
                " from tbCheck " +
                " where id_atividade = " + sqlTexto(id_atividade) + " " +
                " order by _id desc";

        return sql ;

    }

    /**
     * String.valueOf turns null into "null", so a null id matches the text null instead of
     * failing. sqlEscapeString wraps the value in single quotes and doubles any quote inside it,
     * so ab'c becomes 'ab''c'.
     */
    private static String sqlTexto(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

}
