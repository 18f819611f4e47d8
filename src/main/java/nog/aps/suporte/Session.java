/*
 * Holds the app's shared state as static fields: login identity, the current localidade,
 * categoria, produto and photo selections, storage folder paths, battery readings, sync flags and
 * error texts, and business rules. Every caller reads and writes the same fields, so a value set
 * on one screen is what the next screen sees. verificaEstrutura fills the folder paths and creates
 * the folders, carregaRegras overwrites the rule defaults from the local database, and
 * geraNomeFoto builds photo names from the current selections, so it depends on both the paths and
 * the selections being set first. The remaining helpers log messages, add menu items, show step
 * hints and open screens from the navigation menu.
 */
package nog.aps.suporte;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nog.aps.R;
import nog.aps.objeto.objAtividade;
import nog.aps.objeto.objAtividadeLaudo;
import nog.aps.objeto.objCliente;
import nog.aps.objeto.objClienteEndereco;
import nog.aps.objeto.objPedido;
import nog.aps.objeto.objProduto;
import nog.aps.sql.DataHelper;

/**
 * Classe para guardar dados temporariamente
 */

public class Session {

    //Variavel de controle de debug
    public static boolean debug = true;
    /**
     * Pads the title with spaces and then cuts it to exactly 23 characters, so every tag has the
     * same width and stays within the 23-character tag limit that older Android versions enforce.
     * For example, "monitoraSQL" (11 characters) becomes itself plus 12 spaces, and a longer title
     * loses everything after its 23rd character.
     */
    public static void log(String titulo, String texto) {

        Log.i( (titulo + "                                        ").substring(0, 23), texto);

    } //log

    //Nome do banco:
    public static String str_db = "db_APS3.1.db";
    //Endereço do servidor que recebe os dados
    public static String url_server = "http://aps.example/SincApp.aspx";

    /**
     * horaAuto reports true only when this value and int_hora_auto_zone are both nonzero, so the
     * default 0 counts as off.
     */
    public static int int_hora_auto = 0; //Hora Automatica
    public static int int_hora_auto_zone = 0; //Zona horária automática

    /**
     * These paths stay empty until verificaEstrutura runs. Each one then ends with "/", so a file
     * name can be appended directly, as geraNomeFoto does.
     */
    public static String str_path = ""; //Pasta raiz
    public static String str_path_atividade = ""; //Pasta Atividades
    public static String str_path_atividade_foto = ""; //Pasta Atividades Fotos
    public static String str_path_pontoextra = ""; //Pasta Ponto Extra
    public static String str_path_pontoextra_foto = ""; //Pasta Ponto Extra Fotos
    public static String str_path_planograma = ""; //Pasta Planograma
    public static String str_path_planograma_foto = ""; //Pasta Planograma Fotos
    public static String str_path_produto = ""; //Fotos dos produtos

    /**
     * These are kept as text, not numbers, and start as "0" until a position is stored.
     */
    public static String latitude = "0"; //Latitude
    public static String longitude = "0"; //Longitude
    public static String chr_imei = "0"; //IMEI do usuario
    public static String int_versao = "0"; //Versão do sistema

    public static String id_usuario = ""; //Login do usuario
    public static String chr_nome = ""; //Nome do cliente operador
    public static String chr_senha = ""; //Senha
    public static String chr_logon = ""; //Logon do usuario
    public static String chr_email = "";
    public static String chr_fone = "";
    public static String id_empresa = "0";
    public static String id_colaborador = "0";
    public static String id_localidade = ""; //Localidade cadastrada
    public static String chr_localidade = ""; //Descricao da localidade selecionada
    public static String chr_endereco = ""; //Endereco da localidade selecionada
    public static String chr_obs = ""; //OBS da localidade selecionada
    public static String chr_coordenada = ""; //Latitude "," Longitude
    public static String id_categoria = ""; //ID da categoria selecionada
    public static String chr_categoria = ""; //Descrição da categoria selecionada

    public static String id_produto = ""; //ID do produto selecionado
    public static String chr_produto = ""; //Descrição do produto selecionado
    public static String chr_produto_imagem = ""; //Imagem

    /**
     * This id and the selections above it become part of the ponto extra photo name built in
     * geraNomeFoto.
     */
    public static String id_ponto_extra = "0"; //ID do ponto extra selecionado
    public static String chr_ponto_extra = ""; //Descrição do ponto extra selecionado

    public static String id_planograma = "0"; //ID do planograma selecionado
    public static String chr_planograma = ""; //Descrição do planograma selecionado

    public static String id_foto = ""; //id da foto selecionada
    public static String chr_foto_nome = ""; //Nome da Foto selecionada
    public static String chr_foto_path = ""; //Path da foto selecionada
    public static String chr_foto_obs = ""; //OBS da foto selecionada


    /**
     * These start null. geraNomeFoto reads classe_atividade.id_atividade for the atividade module,
     * so classe_atividade must be set before that call.
     */
    public static objAtividade.classe classe_atividade = null; //Classe da Atividade
    public static objAtividadeLaudo.classe classe_atividade_laudo = null; //Classe da Atividade Laudo
    public static objCliente.classe classe_cliente = null; //Classe do Cliente
    public static objClienteEndereco.classe classe_cliente_endereco = null; //Classe do Cliente Endereço
    public static objPedido.classe classe_pedido = null; //Classe do Pedido
    public static objProduto.classe classe_produto = null; //Classe do Produto
    /**
     * These are written only by bateria(). The level is a percentage from 0 to 100, or -1 when it
     * cannot be worked out.
     */
    public static int int_bateria_nivel = 0;
    public static int int_bateria_status = 0;
    public static boolean fl_bateria_carregando = false;

    public static String chr_arq_assinatura = "";
    /**
     * Both values are overwritten by each geraNomeFoto call for the pontoextra or atividade
     * module.
     */
    public static String chr_nova_foto_nome = ""; //Novo nome das fotos (armazena o nome e recupra)
    public static String chr_nova_foto_path = ""; //Novo Path da Foto selecionada

    public static String foto_sql = "";
    public static String foto_insert = "";
    public static String foto_delete = "";

    /**
     * Sync switches: sending data, sending photos and receiving data start enabled, and receiving
     * photos starts disabled.
     */
    public static boolean fl_enviar_dados = true;
    public static boolean fl_enviar_fotos = true;
    public static boolean fl_receber_dados = true;
    public static boolean fl_receber_fotos = false;

    /**
     * Each sync operation and the login have a pair of fields: the error text and the time it
     * happened.
     */
    public static String str_erro_receberDados = "";
    public static String dt_erro_receberDados = "";
    public static String str_erro_enviarDados = "";
    public static String dt_erro_enviarDados = "";
    public static String str_erro_receberFotos = "";
    public static String dt_erro_receberFotos = "";
    public static String str_erro_enviarFotos = "";
    public static String dt_erro_enviarFotos = "";

    public static String str_erro_login = "";
    public static String dt_erro_login = "";

    public static String str_proximo_check = "";
    public static String str_proximo_check2 = "";
    public static String str_proximo_check_titulo = "";
    public static String str_proximo_check_titulo2 = "";

    public static String str_dia_semana = "";
    public static String dt_dia_clicado = ""; //Armazena a data clicada
    public static String dt_ultimo_sinc = "";

    public static String chr_regra_CheckIn = "";
    /**
     * These defaults, and the "3000" below, hold only until carregaRegras replaces every rule with
     * what the tbRegra query returns.
     */
    public static String chr_regra_ExcluirFotosDias = "10";
    public static String chr_regra_ExcluirDadosDias = "10";
    public static String chr_regra_BotaoIntervalo = "";
    public static String chr_regra_MultiploCheck = "";
    public static String chr_regra_IntervaloGPS = "3000"; //3 segundos pode ser alterado
    /**
     * This is set once, when the class is first loaded, from Util.agora with an HHmmss pattern, so
     * it holds a six-digit hour-minute-second string.
     */
    public static String chr_ultimo_IntervaloGPS = Util.agora("HHmmss"); //Hora da última leitura do GPS

    public static String id_localidade_check = ""; //Armazenar as localidades que faz checkIn
    public static String dia_localidade_check = ""; //Armazenar os dias de checkIn de cada localidade


    /**
     * Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * registering anything, so this reads the battery state once and leaves nothing to unregister.
     */
    public static void bateria(Context c){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = c.registerReceiver(null, ifilter);

        // Está carregando?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging as well, since both states mean the charger is
        // connected.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                    status == BatteryManager.BATTERY_STATUS_FULL;

        // Tipo de carregamento (não utilizado)
        batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Como está o nível da bateria? Cheia, metade, baixa?
        int rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Quanto porcento está a bateria?
        int level = -1;
        // Each extra defaults to -1 when absent, so this guard leaves level at -1 and avoids
        // dividing by zero. Example: rawLevel 45 with scale 50 gives 4500 / 50 = 90.
        if (rawLevel >= 0 && scale > 0) {
            level = (rawLevel * 100) / scale;
        }

        //Salvando valores
        int_bateria_nivel = level;
        // The raw status is stored as read, so it is -1 when the intent had no status extra.
        int_bateria_status = status;
        fl_bateria_carregando = isCharging;

    }

    /**
     * Rebuilds every folder path under the external storage root, in NogAPS/, then creates each
     * folder. Returns true only when all of them exist afterwards.
     */
    public static boolean verificaEstrutura(){

        //Arquivos e Pastas
        str_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NogAPS/";
        str_path_pontoextra = str_path + "PontoExtra/"; //Ponto Extra (Categoria/Ponto Extra)
        str_path_pontoextra_foto = str_path_pontoextra + "Foto/"; //Pasta para fotos de Ponto Extra (Categoria/Ponto Extra)

        str_path_planograma = str_path + "Planograma/"; //Pasta Planograma
        str_path_planograma_foto = str_path_planograma + "Foto/"; //Pasta para fotos de Planograma

        str_path_atividade = str_path + "Atividade/"; //Atividade
        str_path_atividade_foto = str_path_atividade + "Foto/"; //Pasta para fotos de Atividade

        str_path_produto = str_path + "Produto/"; //Pasta Produto

        int qtde_pastas = 0;

        // Parents are created before their children because criaPasta uses mkdir, which creates
        // only the last folder in a path.
        qtde_pastas += criaPasta(str_path);
        qtde_pastas += criaPasta(str_path_atividade);
        qtde_pastas += criaPasta(str_path_atividade_foto);
        qtde_pastas += criaPasta(str_path_planograma);
        qtde_pastas += criaPasta(str_path_planograma_foto);
        qtde_pastas += criaPasta(str_path_pontoextra);
        qtde_pastas += criaPasta(str_path_pontoextra_foto);
        qtde_pastas += criaPasta(str_path_produto);

        // The 8 is the number of criaPasta calls above, so adding or removing a folder means
        // changing this count.
        return (qtde_pastas == 8);

    }

    /**
     * Runs the given SQL through DataHelper only while debug is true and ignores the result. With
     * debug false, the statement is not executed at all.
     */
    public static void monitoraSQL(Context c, String sql){

        if(debug) {

            log("monitoraSQL","************************************************************");

            DataHelper db = new DataHelper(c);
            db.execQuery(sql);

        }

    }

    /**
     * Reads each rule from column chr_valor1 of the tbRegra row whose chr_regra matches its name.
     * It replaces the defaults unconditionally, with whatever execQuery returns, even when no such
     * row exists.
     */
    public static void carregaRegras(Context c){

        DataHelper db = new DataHelper(c);
        chr_regra_CheckIn = db.execQuery("select chr_valor1 from tbRegra where chr_regra='CheckIn'");
        chr_regra_ExcluirFotosDias = db.execQuery("select chr_valor1 from tbRegra where chr_regra='ExcluirFotosDias'");
        chr_regra_ExcluirDadosDias = db.execQuery("select chr_valor1 from tbRegra where chr_regra='ExcluirDadosDias'");
        chr_regra_BotaoIntervalo = db.execQuery("select chr_valor1 from tbRegra where chr_regra='BotaoIntervalo'");
        chr_regra_MultiploCheck = db.execQuery("select chr_valor1 from tbRegra where chr_regra='MultiploCheck'");
        chr_regra_IntervaloGPS = db.execQuery("select chr_valor1 from tbRegra where chr_regra='IntervaloGPS'");

    }

    /**
     * Returns 1 when the folder already exists or mkdir creates it, and 0 otherwise, so callers
     * can add up the results. Only the last level of the path is created.
     */
    public static int criaPasta(String pasta){

        File mFile = new File(pasta);

        return ( mFile.exists() ||  mFile.mkdir() ) ? 1: 0;

    }

    /**
     * Both settings must be nonzero; if either one is 0, the result is false.
     */
    public static boolean horaAuto(){

        return ((Session.int_hora_auto != 0) &&
                (Session.int_hora_auto_zone != 0));

    }

    //Lista com os modulos disponiveis
    public static enum tipoModulo{
        /**
         * geraNomeFoto builds a name only for pontoextra and atividade. For pedido and catalogo,
         * the previous name and path are left unchanged.
         */
        pontoextra,
        atividade,
        pedido,
        catalogo
    };

    public static tipoModulo foto_modulo;

    /**
     * The file name joins ids with "_" and ends with a 14-digit yyyyMMddHHmmss timestamp plus
     * ".jpg". Example: user 7, localidade 12, categoria 3 and ponto extra 5 give 7_12_3_5_
     * followed by the timestamp and .jpg. Two calls within the same second with the same ids give
     * the same name.
     */
    public static void geraNomeFoto(tipoModulo modulo){

        Date data = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String str_data = dateFormat.format(data);

        if(modulo == tipoModulo.pontoextra) {
            Session.chr_nova_foto_nome = Session.id_usuario + "_" + Session.id_localidade + "_" + Session.id_categoria + "_" + Session.id_ponto_extra + "_" + str_data + ".jpg";
            Session.chr_nova_foto_path = Session.str_path_pontoextra_foto;
        }else if(modulo == tipoModulo.atividade) {
            // Throws NullPointerException if classe_atividade is still null.
            Session.chr_nova_foto_nome = Session.id_usuario + "_" + Session.classe_atividade.id_atividade + "_" + str_data + ".jpg";
            Session.chr_nova_foto_path = Session.str_path_atividade_foto;
        }

        Session.log("geraNomeFoto:",Session.str_path_atividade_foto + Session.chr_nova_foto_nome);

    }

    /**
     * Inserts "[m]" before every ".jpg" in the name, so "a.jpg" becomes "a[m].jpg". A name without
     * ".jpg" is returned unchanged.
     */
    public static String geraNomeFotoMini(String f){
        return f.replace(".jpg", "[m].jpg");
    }

    /**
     * setShowAsAction exists only from Honeycomb (API 11) on, so older versions add the item with
     * just its icon. exibir_como is passed straight through as the show-as-action flag.
     */
    public static void menu(Menu menu, int groupId, int itemId, int order, CharSequence title, @DrawableRes int iconRes, int exibir_como){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            menu.add(groupId, itemId, order, title)
                    .setIcon(iconRes)
                    .setShowAsAction(exibir_como);
        }else{
            menu.add(groupId, itemId, order, title)
                    .setIcon(iconRes);
        }

    }

    /**
     * Maps the clicked step image's view id to a hint message. The dialog opens only when the
     * message is not empty, and the message is returned in every case. v must be an ImageView or
     * the cast throws. An id that matches no branch gives "".
     */
    public static String alertEtapa(Context context, View v){

        ImageView iv = (ImageView)v;

        int id = iv.getId();

        log("ID Etapa", "" + id);

        String msg = "";

        if(id == R.id.etapa01r){
            msg = "Você deve selecionar uma localidade para continuar para a próxima fase";
        }else if(id == R.id.etapa02r){
            msg = "A próxima etapa você fará o check-in.";
        }else if(id == R.id.etapa03r){
            msg = "";
        }else if(id == R.id.etapa04r){
            msg = "";
        }else if(id == R.id.etapa05r){
            msg = "";
        }else if(id == R.id.etapa01c){
            msg = "Agora que você escolheu " + Session.chr_localidade + " já pode continuar.";
        }else if(id == R.id.etapa02c){
            msg = "Faça o check-in e escolha uma categoria.";
        }else if(id == R.id.etapa03c){
            msg = "Próximo passo é escolher o módulo em que vai trabalhar.";
        }else if(id == R.id.etapa04c){
            msg = "";
        }else if(id == R.id.etapa05c){
            msg = "";
        }else if(id == R.id.etapa01m){
            msg = "Você está em " + Session.chr_localidade + ".";
        }else if(id == R.id.etapa02m){
            msg = "Está na categoria " + Session.chr_categoria;
        }else if(id == R.id.etapa03m){
            msg = "Escolha o módulo que vai atuar.";
        }else if(id == R.id.etapa04m){
            msg = "";
        }else if(id == R.id.etapa05m){
            msg = "";
        }else if(id == R.id.etapa01pe){
            msg = "Você está em " + Session.chr_localidade + ".";
        }else if(id == R.id.etapa02pe){
            msg = "Está na categoria " + Session.chr_categoria;
        }else if(id == R.id.etapa03pe){
            msg = "Está em Ponto Extras para tirar fotos";
        }else if(id == R.id.etapa04pe){
            msg = "Escolha uma categoria de Ponto Extra para tirar as fotos";
        }else if(id == R.id.etapa05pe){
            msg = "Calma que você está chegando lá.";
        }else if(id == R.id.etapa01pr){
            msg = "Você está em " + Session.chr_localidade + ".";
        }else if(id == R.id.etapa02pr){
            msg = "Está na categoria " + Session.chr_categoria;
        }else if(id == R.id.etapa03pr){
            msg = "Você escolher o módulo de Produtos.";
        }else if(id == R.id.etapa04pr){
            msg = "Escolha um produto para fazer a coleta e auditoria dos dados.";
        }else if(id == R.id.etapa05pr){
            msg = "Calma que você está chegando lá.";
        }

        log("Etapa msg", msg);

        // Every empty message comes from the literal "", which Java interns, so this reference
        // comparison spots them. The non-empty messages are all literals or concatenations with a
        // non-empty prefix.
        if((msg != "") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {

            AlertDialog.Builder alerta = new AlertDialog.Builder(context);

            alerta.setMessage(msg);

            // The listener does nothing because a positive button already closes the dialog when
            // clicked.
            alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            //Exibir alerta
            alerta.show();

        }

        return msg;

    }

    /**
     * Opens the screen for the chosen navigation item, and ids that match no branch do nothing.
     * The context must be able to start activities; a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, which these intents do not set.
     */
    public static void menuPrincipal(Context context, MenuItem item){

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_roteiro) {

            Intent i = new Intent(context, nog.aps.mod_promotor.Roteiro.class);
            context.startActivity(i);

        }else if (id == R.id.nav_ajuda) {

            Intent i = new Intent(context, nog.aps.Ajuda.class);
            context.startActivity(i);

        }else if (id == R.id.nav_treinamento) {

            Intent i = new Intent(context, nog.aps.Treinamento.class);
            context.startActivity(i);

        } else if (id == R.id.nav_msg) {

            Intent i = new Intent(context, nog.aps.Mensagem.class);
            context.startActivity(i);

        } else if (id == R.id.nav_sinc) {

            Intent i = new Intent(context, nog.aps.Sincronizar.class);
            context.startActivity(i);

        } else if (id == R.id.nav_maps) {

            Intent i = new Intent(context, nog.aps.Maps.class);
            context.startActivity(i);

        }else if (id == R.id.nav_atividades) {

            Intent i = new Intent(context, nog.aps.mod_atividade.Atividade.class);
            context.startActivity(i);

        }

    }

}
