/*
 * Training screen that puts an objTreinamento.adapter, built without arguments, on the list view
 * inside TelaMenu's toolbar and side menu.
 */
package nog.aps;

import android.os.Bundle;
import android.widget.ListView;

import nog.aps.objeto.objTreinamento;
import nog.aps.suporte.TelaMenu;

public class Treinamento extends TelaMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.treinamento_activity);

        ListView listagem = (ListView) findViewById(R.id.listView);
        listagem.setAdapter(new objTreinamento.adapter());
    }
}
