/*
 * Builds the activity list screen. Each row from objAtividade.sqlAtiv becomes an
 * objAtividade.classe. Two more queries per activity then add its item count and its checked-item
 * count, and the adapter shows the finished list.
 */
package nog.aps.mod_atividade;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nog.aps.R;
import nog.aps.objeto.objAtividade;
import nog.aps.objeto.objAtividadeItem;
import nog.aps.objeto.objAtividadeItemConferencia;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.TelaMenu;
import nog.aps.suporte.Util;

/**
 * Lista das atividades, com a quantidade de itens e de itens conferidos de cada uma.
 */
public class Atividade extends TelaMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.atividade_activity);

        DataHelper db = new DataHelper(this);
        List<objAtividade.classe> list = new ArrayList<>();
        // Columns 0 to 13 are read by position, so the query's column order must match these
        // assignments, and column 0 must parse as a long.
        for (ArrayList<String> row : db.query(objAtividade.sqlAtiv())) {
            objAtividade.classe classe = new objAtividade.classe();
            classe._id = Long.parseLong(row.get(0));
            classe.id_atividade = row.get(1);
            classe.chr_cliente = row.get(2);
            classe.chr_cliente_endereco = row.get(3);
            classe.chr_contrato = row.get(4);
            classe.id_atividade_pai = row.get(5);
            classe.chr_tipo_atividade = row.get(6);
            classe.chr_descricao = row.get(7);
            classe.chr_observacao = row.get(8);
            classe.dt_atendimento = row.get(9);
            classe.hr_atendimento = row.get(10);
            classe.fl_status = row.get(11);
            classe.fl_prioridade = row.get(12);
            classe.cod_atividade = row.get(13);
            // Adds two queries for each activity, so ten activities cost twenty extra queries. The
            // counts are kept as the text that execQuery returns.
            classe.qtde_itens = db.execQuery(objAtividadeItem.qtdeItens(classe.id_atividade));
            classe.qtde_itens_conferidos = db.execQuery(objAtividadeItemConferencia.qtdeConferencia(classe.id_atividade));
            list.add(classe);
        }
        // With no activities the empty adapter is still set, so the list stays blank after the
        // toast.
        if (list.isEmpty()) Util.Toast(context, "Não há atividades.");

        ListView listagem = (ListView) findViewById(R.id.listView);
        listagem.setAdapter(new objAtividade.adapter(this, R.layout.atividade_celula, list));
    }
}
