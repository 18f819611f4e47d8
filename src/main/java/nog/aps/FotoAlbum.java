/*
 * Lists the photos returned by the query in Session.foto_sql, and adds new photos taken with the
 * camera. tirarFoto calls Session.geraNomeFoto and then reads Session.chr_nova_foto_path and
 * chr_nova_foto_nome to point the camera at that file. onActivityResult puts the same name and
 * path into the Session.foto_insert statement, runs it and rebuilds the list. The shared Session
 * fields are the only link between the two steps, so they must not change while the camera is
 * open.
 */
package nog.aps;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nog.aps.objeto.objFoto;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.TelaMenu;

/**
 * Álbum de fotos do módulo escolhido: lista Session.foto_sql e grava, com Session.foto_insert, cada
 * foto que a câmera devolve.
 */
public class FotoAlbum extends TelaMenu {

    /**
     * Tags the camera request so that onActivityResult handles only its own result.
     */
    public static final int FOTO_REQUEST_CODE = 3;
    DataHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.foto_album_activity);
        setTitle(Session.chr_ponto_extra);
        db = new DataHelper(this);
        telaListagem();
    }

    public void telaListagem() {
        BitmapFactory.Options reduz = new BitmapFactory.Options();
        // Decodes each thumbnail at one eighth of its width and height, which is 1/64 of the
        // pixels; a 4000x3000 photo becomes 500x375.
        reduz.inSampleSize = 8;
        List<objFoto.classe> list = new ArrayList<>();
        // Columns 0 to 4 are read by position. The file path is the folder and the name joined
        // with no separator, so the stored folder has to end with one.
        for (ArrayList<String> row : db.query(Session.foto_sql)) {
            objFoto.classe classe = new objFoto.classe();
            classe._id = Long.parseLong(row.get(0));
            classe.chr_foto_nome = row.get(1);
            classe.chr_foto_path = row.get(2);
            classe.chr_obs = row.get(3);
            classe.dt_registro = row.get(4);
            classe.bitmap = BitmapFactory.decodeFile(classe.chr_foto_path + classe.chr_foto_nome, reduz);
            list.add(classe);
        }
        ListView listagem = (ListView) findViewById(R.id.listView);
        listagem.setAdapter(new objFoto.adapter(this, R.layout.foto_celula, list));
    }

    public void tirarFoto(View v) {
        Session.geraNomeFoto(Session.foto_modulo);
        File foto = new File(Session.chr_nova_foto_path + Session.chr_nova_foto_nome);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto));
        startActivityForResult(camera, FOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // The insert template holds the literal words chr_nova_foto_nome and
            // chr_nova_foto_path, which plain text substitution replaces. A cancelled capture,
            // where resultCode is not OK, records nothing.
            db.execSQL(Session.foto_insert
                    .replace("chr_nova_foto_nome", Session.chr_nova_foto_nome)
                    .replace("chr_nova_foto_path", Session.chr_nova_foto_path));
            telaListagem();
        }
    }
}
