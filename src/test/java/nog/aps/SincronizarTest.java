/*
 * Drives the sync screen end to end under Robolectric. Each test gets its database from Apoio, may
 * fill it with a day's collected records through coleta, then taps the sync button through
 * sincroniza. It then inspects the status text, the Session error fields, the local tables and the
 * files that arrived in the server's received folder. The first test syncs twice: the first run
 * fills the tables, and the second sends what coleta stored in between. The other two tests break
 * the server address or the password first, and check that no collected row gets marked as sent.
 */
package nog.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nog.aps.objeto.objAuditoria;
import nog.aps.objeto.objAuditoriaConcorrente;
import nog.aps.objeto.objAuditoriaRoteiro;
import nog.aps.objeto.objCheck;
import nog.aps.objeto.objFoto;
import nog.aps.objeto.objMensagemRetorno;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

/** Send data and photos, receive tables and product images, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SincronizarTest {

    /**
     * Ticks the receive-photos box before the click so the run also downloads product images,
     * which the first test then looks for on disk.
     */
    static Sincronizar sincroniza() throws InterruptedException {
        Sincronizar tela = Robolectric.setupActivity(Sincronizar.class);
        ((CheckBox) tela.findViewById(R.id.ckReceberFotos)).setChecked(true);
        TextView status = (TextView) tela.findViewById(R.id.txtStatus);
        tela.findViewById(R.id.btnSincronizar).performClick();
        // The wait condition accepts either final status prefix, so a failed sync also ends the
        // wait; callers tell success from failure through status().
        Apoio.espera(() -> status.getText().toString().startsWith("Sincronização concluída") || status.getText().toString().startsWith("Erros"));
        return tela;
    }

    static String status(Sincronizar tela) {
        return ((TextView) tela.findViewById(R.id.txtStatus)).getText().toString();
    }

    // what the promoter collects in a day: a check-in, an audit with a competitor's price, a note, a photo, a read message
    static void coleta(DataHelper db) throws Exception {
        // The chained assignment sets all three Session ids to the same "1" that every record
        // below uses for its locality, category or product.
        Session.id_localidade = Session.id_categoria = Session.id_ponto_extra = "1";
        // Today's date in yyyy-MM-dd form; the audit and the route audit below are both stamped
        // with it.
        Session.dt_dia_clicado = Util.hoje("yyyy-MM-dd");
        db.execSQL(objCheck.fazCheckPromotor("1", "in", "-23.5, -46.6"));
        objAuditoria.classe aud = new objAuditoria.classe();
        // The price uses a decimal comma. The first test searches the received enviaAuditoria.txt
        // for ;8,99;, so changing this value breaks that check.
        aud.flo_preco = "8,99";
        aud.id_produto = aud.id_localidade = "1";
        aud.dt_registro_roteiro = Session.dt_dia_clicado;
        db.execSQL(objAuditoria.gravaAudHoje("", aud));
        db.execSQL(objAuditoriaConcorrente.insAuditoriaConcorrente("1", "1", "1", "7,99"));
        db.execSQL(objAuditoriaRoteiro.gravaAuditoriaRoteiro(Session.dt_dia_clicado, "1", "Gôndola vazia", "0"));
        db.execSQL(objMensagemRetorno.insRetorno("1"));
        // The photo row needs a real file, so a PNG from the stub data is copied into the
        // extra-point photo folder under the name foto1.jpg. Files.copy without REPLACE_EXISTING
        // throws if foto1.jpg is already there.
        Files.copy(new File("stubs/dados/imagens/p2.png").toPath(), new File(Session.str_path_pontoextra_foto + "foto1.jpg").toPath());
        // The insert SQL carries the placeholders chr_nova_foto_nome and chr_nova_foto_path, which
        // are replaced with the copied file's name and folder.
        db.execSQL(objFoto.sqlInsertFotoPontoExtra().replace("chr_nova_foto_nome", "foto1.jpg").replace("chr_nova_foto_path", Session.str_path_pontoextra_foto));
    }

    @Test
    public void sincronizacaoRecebeTabelasEImagensEDepoisEnviaOColetado() throws Exception {
        // This first sync runs before anything is collected, so it is checked only for what it
        // receives.
        Apoio.servidor();
        DataHelper db = Apoio.logado();
        Sincronizar tela = sincroniza();
        assertEquals("Sincronização concluída.", status(tela));
        String[] tabelas = {"tbRoteiro", "tbLocalidade", "tbCategoria", "tbProduto", "tbConcorrente", "tbPontoExtra", "tbMensagem", "tbAtividade", "tbRegra"};
        // Index-aligned with tabelas, so tbRoteiro expects 2 rows and tbRegra 6. The table name is
        // passed as the assertion message, so a failure names the table.
        int[] linhas = {2, 3, 2, 3, 3, 2, 2, 2, 6};
        for (int i = 0; i < tabelas.length; i++) assertEquals(tabelas[i], linhas[i], db.query("select _id from " + tabelas[i]).size());
        for (String imagem : new String[]{"p1.png", "p2.png", "p3.png", "p1_lata.png"}) assertTrue(imagem, new File(Session.str_path_produto + imagem).length() > 0);
        // Compared against the text "null", which is what the test expects execQuery to give while
        // the last-sync date was never set.
        assertFalse(db.execQuery("select dt_ultimo_sinc from tbUsuario").equals("null"));
        // After receiving, the test expects Session.chr_regra_CheckIn to hold SIM, the value of
        // the CheckIn rule.
        assertEquals("SIM", Session.chr_regra_CheckIn);

        coleta(db);
        assertEquals("Sincronização concluída.", status(sincroniza()));
        // An id column still at '0' is how the tests spot an unsent row. Each query must come back
        // empty, and tbMensagemRetorno must be emptied altogether.
        assertEquals("", db.execQuery("select _id from tbCheck where id_check='0'"));
        assertEquals("", db.execQuery("select _id from tbAuditoria where id_auditoria='0'"));
        assertEquals("", db.execQuery("select _id from tbAuditoriaConcorrente where id_auditoria_concorrente='0'"));
        assertEquals("", db.execQuery("select _id from tbAuditoriaRoteiro where id_auditoria_roteiro='0'"));
        assertEquals("", db.execQuery("select _id from tbFoto where id_foto='0'"));
        assertEquals("", db.execQuery("select _id from tbMensagemRetorno"));
        File recebidos = Apoio.servidor.recebidos;
        assertTrue(new String(Files.readAllBytes(new File(recebidos, "enviaAuditoria.txt").toPath()), "UTF-8").contains(";8,99;"));
        assertTrue(new String(Files.readAllBytes(new File(recebidos, "enviaAuditoriaRoteiro.txt").toPath()), "UTF-8").contains("Gôndola vazia"));
        assertTrue(new File(recebidos, "fotos/foto1.jpg").length() > 0);
    }

    @Test
    public void servidorForaDoArDeixaOErroDeCadaEtapa() throws Exception {
        Apoio.servidor();
        DataHelper db = Apoio.logado();
        coleta(db);
        // Binding port 0 takes a free port from the OS. Closing it right away leaves an address
        // where nothing listens, so every request of this sync gets a connection error.
        ServerSocket livre = new ServerSocket(0);
        Session.url_server = "http://127.0.0.1:" + livre.getLocalPort() + "/SincApp.aspx";
        livre.close();

        Sincronizar tela = sincroniza();
        // Both data steps are expected to report the refused connection under the same prefix. The
        // photo step instead counts unsent photos: 1, for the single photo coleta stored.
        assertTrue(Session.str_erro_enviarDados.startsWith("Resposta inválida do servidor: java.net.ConnectException"));
        assertTrue(Session.str_erro_receberDados.startsWith("Resposta inválida do servidor: java.net.ConnectException"));
        assertEquals("Fotos não enviadas: 1", Session.str_erro_enviarFotos);
        assertFalse(Session.dt_erro_enviarDados.equals(""));
        assertTrue(status(tela).startsWith("Erros:\nEnviar dados: Resposta inválida"));
        // The audit row keeps id_auditoria '0', so a failed send leaves it marked as unsent.
        assertEquals("1", db.execQuery("select count(*) from tbAuditoria where id_auditoria='0'"));
    }

    @Test
    public void servidorQueRecusaASenhaNaoMarcaNadaComoEnviado() throws Exception {
        Apoio.servidor();
        DataHelper db = Apoio.logado();
        coleta(db);
        // Only the session password changes after login, so every request of this sync is expected
        // to be refused.
        Session.chr_senha = "errada";
        Sincronizar tela = sincroniza();
        assertEquals("Logon ou senha inválidos.", Session.str_erro_enviarDados);
        assertEquals("Logon ou senha inválidos.", Session.str_erro_receberDados);
        // The check-in stays unsent. Because receiving was refused too, tbProduto is still empty.
        assertEquals("1", db.execQuery("select count(*) from tbCheck where id_check='0'"));
        assertEquals("", db.execQuery("select _id from tbProduto"));
        assertTrue(status(tela).contains("Receber dados: Logon ou senha inválidos."));
    }
}
