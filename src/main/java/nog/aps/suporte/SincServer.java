/*
 * Provides the app's HTTP and sync helpers, built on AsyncTask so network work runs off the UI
 * thread and results return on it. HttpRequest sends the form-encoded parameters of an HttpCall by
 * GET or POST to the call's URL, or to Session.url_server, and hands the body or an error text to
 * onResponse. DownloadFile and UploadFile walk a "|"-separated list of ";"-separated records,
 * fetching files to Session.str_path_produto or posting photo bytes, and report progress to two
 * WaterWaveProgress views. UploadFile also runs SQL returned by the server, and gravaBloco
 * rebuilds a local table from a delimited block received from the server.
 */
package nog.aps.suporte;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import nog.aps.sql.DataHelper;

/**
 * SincServer
 */
public class SincServer {

    /**
     * Network AsyncTask
     */
    public static class HttpRequest extends AsyncTask<HttpCall, String, String> {

        /**
         * Charset handed to URLEncoder, so keys and values are percent-encoded from ISO-8859-1
         * bytes; UploadFile's own encoder uses UTF-8 instead.
         */
        private static final String ISO_8859_1 = "ISO-8859-1";
        private Context context;

        /**
         * Request
         *
         * @param context Context
         */
        public HttpRequest(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Only the first HttpCall is used. The result is never null: it is the body's lines joined
         * without line breaks, the fixed error text for a non-200 status, or the exception's
         * toString, and it reaches onResponse through onPostExecute.
         */
        @Override
        protected String doInBackground(HttpCall... chamadas) {
            
            Session.log("SincServer", Session.url_server);
            
            HttpCall httpCall = chamadas[0];

            // A URL set on the call takes precedence; leaving it null falls back to the shared
            // session server address.
            String URL_SERVER = "";
            if (httpCall.getUrl() != null) {
                URL_SERVER = httpCall.getUrl();
            } else {
                URL_SERVER = Session.url_server;
            }
            
            StringBuilder response = new StringBuilder();
            try {
                // Params must not be null here, because getDataString iterates over
                // params.entrySet(); an empty map gives an empty string.
                String dataParams = getDataString(httpCall.getParams(), httpCall.getMethodtype());

                Session.log("SincServer", "dataParams= " + dataParams);

                // For GET the encoded string already begins with "?", so it is appended as-is;
                // with params {a=1} the base address becomes base + "?a=1".
                if (httpCall.getMethodtype() == HttpCall.GET) {
                    URL_SERVER += dataParams;
                }

                URL url = new URL(URL_SERVER);

                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // Any method type other than GET, including 0 when setMethodtype was never called,
                // is sent as POST.
                urlConnection.setRequestMethod((httpCall.getMethodtype() == HttpCall.GET) ? "GET" : "POST");
                // Timeouts are in milliseconds (10 s read, 15 s connect); a timeout surfaces as an
                // IOException whose text becomes the result.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);

                publishProgress("Enviando credenciais ...");
                // A body is written only for POST with params; its content is the percent-encoded
                // string, which is plain ASCII.
                if (httpCall.getParams() != null && httpCall.getMethodtype() == HttpCall.POST) {
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os));
                    writer.append(dataParams);
                    writer.flush();
                    writer.close();
                    os.close();
                }
                publishProgress("Aguardando resposta ...");
                // Blocks until the server answers; for GET this is also where the request is
                // actually sent.
                int responseCode = urlConnection.getResponseCode();

                // Only status 200 counts as success, so other 2xx codes also produce the error
                // text.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //response ok
                    publishProgress("Recebendo fluxo de dados ...");
                    // readLine strips line terminators, so a multi-line body arrives as a single
                    // line.
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    publishProgress("Dados recebidos");
                } else {
                    //transferencia de dados com erro
                    response.append("Erro de processamento no servidor.");
                    publishProgress("NEGATIVO!");
                }

                Session.log("responseCode", String.valueOf(responseCode));
                urlConnection.disconnect();

            } catch (java.io.UnsupportedEncodingException e) {
                response.append(e.toString());
            } catch (MalformedURLException e) {
                response.append(e.toString());
            } catch (IOException e) {
                response.append(e.toString());
            } finally {
                // Runs on both success and failure, after the last status message.
                publishProgress("Desconectando...");
            }

            //resposta do servidor
            return response.toString();
        }

        /**
         * Receives the status texts published in doInBackground; this base class does nothing with
         * them.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the UI thread, so an override of onResponse may update views
            // directly.
            onResponse(s);
        }

        /**
         * Empty hook that callers override to receive the result string.
         */
        public void onResponse(String response) {

        }

        /**
         * Joins key=value pairs with "&", prefixing "?" only for GET. HashMap order is
         * unspecified, so pair order can vary; for example {a=1, b=x y} gives "?a=1&b=x+y" or
         * "?b=x+y&a=1". The "" + concatenation turns a null key or value into the text "null".
         */
        private String getDataString(HashMap<String, String> params, int methodType) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    if (methodType == HttpCall.GET) {
                        result.append("?");
                    }
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode("" + entry.getKey(), ISO_8859_1));
                result.append("=");
                result.append(URLEncoder.encode("" + entry.getValue(), ISO_8859_1));
            }
            return result.toString();
        }
        
    }//fim da classe
    

    /**
     * DownloadFileFromURL AsyncTask
     */
    public static class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Stored but not read by the methods shown.
         */
        private Context context;
        /**
         * wt1 shows progress across the whole file list and wt2 the current file, matching the
         * first two fields of each progress message.
         */
        private WaterWaveProgress wt1, wt2;
        private TextView tv;

        public DownloadFile(Context context, TextView tv, WaterWaveProgress wt1, WaterWaveProgress wt2) {
            this.context = context;
            this.tv = tv;
            this.wt1 = wt1;
            this.wt2 = wt2;
        }


        @Override
        protected void onPreExecute() {
            tv.setText("Preparando arquivos");
        }

        /**
         * entrada[0] holds records "origin;destination" joined by "|". Progress messages have the
         * form "overallPercent;filePercent;label". Always returns null.
         */
        @Override
        protected String doInBackground(String... entrada) {
            //percent = 0
            publishProgress("0;" + "0;" + "0 de 0: " + "0" + "%");

            String result = entrada[0];
            // The pipe sits in a character class because a bare "|" regex is an empty alternation
            // and would split between every character.
            String[] arrList = result.split("[|]");

            // Input without any ";", or of 2 characters or fewer, downloads nothing and leaves
            // only the initial zero progress.
            if ((result.contains(";")) && (result.length() > 2)) {

                int total_arquivos = arrList.length;

                publishProgress(0 + ";" + 0 + ";" + "0 de " + total_arquivos + ": " + "0" + "%");

                for (int i = 0; i < arrList.length; i++) {

                    try {
                        String str_origem = "";
                        String str_destino = "";
                        String[] arrDados = arrList[i].split(";");
                        str_origem += arrDados[0];
                        // Only spaces are escaped in the origin URL; every other character is used
                        // unchanged.
                        str_origem = str_origem.replace(" ", "%20");
                        // The destination name is concatenated straight onto
                        // Session.str_path_produto without adding a separator.
                        str_destino = Session.str_path_produto + arrDados[1];

                        Session.log("origem", str_origem);
                        Session.log("destino", str_destino);

                        int perc = 0;
                        // Integer percentage of files finished before this one: file index 1 of 4
                        // gives 25. It never reaches 100 inside the loop; onPostExecute sets 100.
                        int perc_arq = i * 100 / total_arquivos;
                        publishProgress(perc_arq + ";" + i + ";" + i + " de " + total_arquivos + ": " + "0" + "%");

                        int count;

                        URL url = new URL(str_origem);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        // getContentLength returns -1 when the server sends no length, and the
                        // file percentage then stays 0.
                        int lenghtOfFile = connection.getContentLength();

                        InputStream input = connection.getInputStream();

                        File file = new File(str_destino);
                        FileOutputStream out = new FileOutputStream(file);
                        long total = 0;
                        byte bytes[] = new byte[1024];

                        while ((count = input.read(bytes)) != -1) {
                            total += count;
                            perc = 0;
                            if (lenghtOfFile > 0 && total > 0) {
                                // Long arithmetic keeps total * 100 from overflowing an int; 512
                                // of 2048 bytes gives 25.
                                perc = (int) ((total * 100) / lenghtOfFile);
                            }

                            publishProgress(perc_arq + ";" + perc + ";" + i + " de " + total_arquivos + ": " + perc + "%");
                            out.write(bytes, 0, count);

                        }

                        try {
                            input.close();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        Session.log("Exception", e.toString());
                    }


                }//fim for
                
            }

            return null;
        }//fim doinbackground

        @Override
        protected void onPostExecute(String result) {
            onResponse(result);
            // The progress views are only updated on API 17 and later; on earlier versions they
            // are left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wt1.setProgress(100);
                wt2.setProgress(100);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only the two percentage fields are used; the label in the third field is ignored
            // here.
            String[] arr = values[0].split(";");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wt1.setProgress(Integer.parseInt(arr[0]));
                wt2.setProgress(Integer.parseInt(arr[1]));
            }
        }


        public void onResponse(String response) {

        }
        
    }//fim da classe

    /**
     * UploadFileFromURL AsyncTask
     */
    public static class UploadFile extends AsyncTask<String, String, String> {

        /**
         * Stored context, used for the battery reading, the connectivity check and the DataHelper.
         */
        private Context context;
        private WaterWaveProgress wt1, wt2;
        private TextView tv;

        public UploadFile(Context context, TextView tv, WaterWaveProgress wt1, WaterWaveProgress wt2) {
            this.context = context;
            this.tv = tv;
            this.wt1 = wt1;
            this.wt2 = wt2;

        }


        @Override
        protected void onPreExecute() {
            tv.setText("Preparando arquivos");
        }

        /**
         * Each "|" record needs at least 13 ";"-separated fields in the order read below; fewer
         * throws ArrayIndexOutOfBoundsException, which nothing in this method catches. The return
         * value is the last uploaded photo's server response. If no upload happened, it is the
         * input string itself.
         */
        @Override
        protected String doInBackground(String... entrada) {
            String result = entrada[0];
            String[] arrList = result.split("[|]");

            if ((result.contains(";")) && (result.length() > 2)) {

                int total_arquivos = arrList.length;
                for (int i = 0; i < arrList.length; i++) {

                    String url_envia = "";

                    String[] arrDados = arrList[i].split(";");

                    //******************************************************************************//
                    //id do registro (id)
                    String id = "" + arrDados[0];
                    //******************************************************************************//
                    //nome da foto
                    String chr_foto_nome = "" + arrDados[1];
                    //******************************************************************************//
                    //path armazenamento foto
                    String chr_foto_path = "" + arrDados[2];
                    //******************************************************************************//
                    //observacao
                    String chr_obs = "" + arrDados[3];
                    //******************************************************************************//
                    //data do registro
                    String dt_registro = "" + arrDados[4];
                    //******************************************************************************//
                    //id local
                    String id_localidade = "" + arrDados[5];
                    //******************************************************************************//
                    //id categoria
                    String id_categoria = "" + arrDados[6];
                    //******************************************************************************//
                    //id ponto extra
                    String id_ponto_extra = "" + arrDados[7];
                    //******************************************************************************//
                    //id planograma
                    String id_planograma = "" + arrDados[8];
                    //******************************************************************************//
                    //hora do registro
                    String hr_registro = "" + arrDados[9];
                    //******************************************************************************//
                    //id produto
                    String id_produto = "" + arrDados[10];
                    //******************************************************************************//
                    //id atividade
                    String id_atividade = "" + arrDados[11];
                    //******************************************************************************//
                    //flag para o tipo de modulo (plano, ponto, atv)
                    String fl_modulo = "" + arrDados[12];

                    // coleta e define a bateria*********************//
                    Session.bateria(context);
                    //***********************************************//


                    HashMap<String, String> params = new HashMap<String, String>();

                    // Session.bateria runs just above, so battery level and charging state are
                    // refreshed before each photo. Credentials, device data and the record's
                    // metadata all travel in the query string, while the body carries only the
                    // image.
                    params.put("acao", "enviarFotos");
                    params.put("chr_imei", Session.chr_imei + "");
                    params.put("chr_logon", Session.chr_logon + "");
                    params.put("chr_senha", Session.chr_senha + "");
                    params.put("id_usuario", Session.id_usuario + "");
                    params.put("id_empresa", Session.id_empresa + "");
                    params.put("int_versao", Session.int_versao + "");
                    params.put("int_bateria_nivel", Session.int_bateria_nivel + "");
                    params.put("fl_bateria_carregando", Session.fl_bateria_carregando + "");
                    params.put("flo_latitude", Session.latitude + "");
                    params.put("flo_longitude", Session.longitude + "");

                    params.put("id", id);
                    params.put("dt_registro", dt_registro);
                    params.put("hr_registro", hr_registro);
                    params.put("chr_foto_nome", chr_foto_nome);
                    params.put("chr_obs", chr_obs);
                    params.put("id_localidade", id_localidade);
                    params.put("id_categoria", id_categoria);
                    params.put("id_ponto_extra", id_ponto_extra);
                    params.put("id_planograma", id_planograma);
                    params.put("id_produto", id_produto);
                    params.put("id_atividade", id_atividade);
                    params.put("fl_modulo", fl_modulo);

                    // If encoding fails, url_envia stays "" and the request goes to the bare
                    // server address.
                    try {
                        url_envia = getDataString(params);
                    } catch (java.io.UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // When Util.tipoInternet returns 0, the record is skipped silently, with no
                    // progress update and no change to result.
                    if (Util.tipoInternet(context) != 0) {
                        HttpURLConnection con = null;
                        String strURL = Session.url_server + url_envia;
                        StringBuilder response = new StringBuilder();

                        // Float division avoids integer truncation; index 2 of 5 gives 40.
                        int perc_arq = (int) (((float) i / (float) total_arquivos) * 100f);

                        try {

                            //le conteudo do arquivo em bytes**************************************//
                            File file = new File(chr_foto_path + chr_foto_nome);
                            Session.log("path + nome", chr_foto_path + chr_foto_nome);
                            FileInputStream fis_total = new FileInputStream(file);

                            // The whole file is read once only to learn its length, which
                            // fixed-length streaming needs; it is opened again below to send the
                            // bytes.
                            byte[] data_total = Util.toBytes(fis_total);

                            int tamanho_piece = data_total.length;

                            URL url = new URL(strURL);
                            con = (HttpURLConnection) url.openConnection();
                            con.setRequestMethod("POST");
                            con.setDoInput(true);
                            con.setDoOutput(true);
                            // With fixed-length streaming the body is sent without buffering, and
                            // the bytes written must match this length.
                            con.setFixedLengthStreamingMode(tamanho_piece);
                            con.setRequestProperty("Content-Type", "image/jpg");
                            con.connect();
                            OutputStream os = con.getOutputStream();
                            FileInputStream fis = new FileInputStream(file);

                            byte[] buffer = new byte[1024]; //buffer de 1kb
                            int len;
                            float cont = 0;
                            int perc = 0;
                            // Converts the byte length into a count of 1 KB chunks, rounded up:
                            // 2500 bytes gives 3 chunks, so the file percentage goes 33, 66, 100.
                            tamanho_piece = (tamanho_piece + buffer.length - 1) / buffer.length;
                            while ((len = fis.read(buffer)) > 0) {

                                cont = cont + 1f;
                                perc = (int) ((cont / (float) tamanho_piece) * 100);

                                os.write(buffer, 0, len);
                                publishProgress(perc_arq + ";" + perc + ";" + (i + 1) + " de " + total_arquivos + ": " + perc + "%");
                            }

                            // Finishes the request after the body is written and waits for the
                            // status.
                            int responseCode = con.getResponseCode();
                            publishProgress(perc_arq + ";" + "100" + ";" + "Enviando foto... OK");


                            // Any non-200 status prepends the same "Erro interno 500" text,
                            // whatever the real code, and then reads the error stream.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                publishProgress(perc_arq + ";" + "100" + ";" + "Recebendo retorno de dados ...");
                                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(
                                                con.getInputStream()));
                                String line;
                                while ((line = br.readLine()) != null) {
                                    response.append(line);
                                }
                                publishProgress(perc_arq + ";" + "100" + ";" + "Dados recebidos");
                            } else {
                                response.append("Erro interno 500");
                                publishProgress(perc_arq + ";" + "100" + ";" + "Recebendo retorno de dados ...");
                                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(
                                                con.getErrorStream()));
                                String line;
                                while ((line = br.readLine()) != null) {
                                    response.append(line);
                                }
                                publishProgress(perc_arq + ";" + "100" + ";" + "NEGATIVO!");
                            }

                            fis.close();
                            os.close();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            if (debug) { Log.i("FileNotFoundException", "" + e.toString()); }
                        } catch (IOException e) {
                            if (debug) { Log.i("IOException", "" + e.toString()); }
                        } catch (Exception e){
                            if (debug) { Log.i("Exception", "" + e.toString()); }
                        } finally {
                            if (con != null) {
                                con.disconnect();
                            }
                        }

                        //resposta do servidor
                        result = response.toString();

                        Session.log("result", result);

                        String dados = result;

                        try {
                            DataHelper db = new DataHelper(context);
                            // The server's reply is expected to carry URL-encoded (UTF-8) SQL
                            // after the first "£", which is executed as is. A reply without "£"
                            // makes index 1 throw, and that is caught and logged. An empty decoded
                            // string is skipped.
                            dados = result.split("£")[1];
                            dados = URLDecoder.decode(dados, "UTF-8");

                            if (!dados.equals("")) {
                                db.execSQL(dados);
                            }
                        } catch (Exception e) {
                            Session.log("UploadFile ", "*** sql: " + dados);
                        }



                    }//fim tipo internet

                }

            }
            return result;
        }//fim doinbackground



        /**
         * Runs on the UI thread; the third field is shown as the text after "FotoAlbum ". Unlike
         * DownloadFile, there is no API-level check before setProgress.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            String[] arr = values[0].split(";");
            wt1.setProgress(Integer.parseInt(arr[0]));
            wt2.setProgress(Integer.parseInt(arr[1]));
            tv.setText("FotoAlbum " + arr[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            onResponse(result);
            // Both views are forced to 100 at the end, whatever the uploads returned.
            wt1.setProgress(100);
            wt2.setProgress(100);
        }

        public void onResponse(String response) {
        }
        
        /**
         * Same scheme as HttpRequest's encoder, but it always starts with "?" and encodes as
         * UTF-8; e.g. {acao=enviarFotos} gives "?acao=enviarFotos".
         */
        private String getDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
            StringBuilder result = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    result.append("?");
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return result.toString();
        }
    }//fim da classe


    /**classe de utilidades********************************************/
    public static class HttpCall {

        /**
         * Values for methodtype; the int default 0 matches neither, and HttpRequest treats it as
         * POST.
         */
        public final static int GET = 1, POST = 2;

        /**
         * When left null, HttpRequest uses Session.url_server.
         */
        private String url;
        private int methodtype;
        /**
         * Key/value pairs that HttpRequest percent-encodes into the query string or the POST body.
         */
        private HashMap<String, String> params;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getMethodtype() {
            return methodtype;
        }

        public void setMethodtype(int methodtype) {
            this.methodtype = methodtype;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }
    }


    /**
     * Substitui a tabela de um bloco recebido do servidor, modulo¬tabela¢campo¬campo…¢valor¬valor…¢…,
     * com os valores codificados em URL (UTF-8); serve ao Login e ao Sincronizar. Devolve false
     * quando o bloco não tem essa estrutura.
     */
    public static boolean gravaBloco(DataHelper db, String modulo) {
        // A block without "¢" is rejected before anything is deleted.
        if (!modulo.contains("¢")) {
            return false;
        }
        // Piece 0 is "module¬table", piece 1 is the column names, and pieces 2 onward are rows of
        // values.
        String[] arrRegistros = modulo.split("¢");
        String[] arrEstrutura = arrRegistros[0].split("¬");
        String str_modulo = arrEstrutura[0];//modulo
        String str_tabela = arrEstrutura[1];//tabela
        Session.log("str_modulo", str_modulo);
        Session.log("str_tabela", str_tabela);

        try {
            // The table is emptied first so the received rows fully replace its content. If the
            // delete fails, for example because the table is missing, it is logged and the inserts
            // are still tried.
            db.execSQL("delete from " + str_tabela);
        } catch (Exception e) {
            Session.log("gravaBloco", e.toString());
        }

        String[] arrCampos = arrRegistros[1].split("¬");// 1 apenas campos
        StringBuilder sbSql1 = new StringBuilder();
        // Table and column names are inserted unquoted, exactly as received.
        sbSql1.append("insert into " + str_tabela + " (");
        for (int c = 0; c < arrCampos.length; c++) {
            String campo = arrCampos[c];
            if (c > 0) sbSql1.append(","); // o primeiro em diante vai sempre ter ","
            sbSql1.append(campo);
        }
        sbSql1.append(") values (");

        for (int r = 2; r < arrRegistros.length; r++) {
            StringBuilder sbSql2 = new StringBuilder();
            sbSql2.append(sbSql1.toString());

            // split drops trailing empty strings, so the "¬ " sentinel keeps empty trailing
            // values: "a¬¬" becomes "a¬¬¬ ", which splits into a, "", "", " ". The loop stops
            // before the sentinel and so yields three values.
            String[] arrValores = (arrRegistros[r]+"¬ ").split("¬"); // inclui para poder pegar os campos com valores nulos; 2 em diante sempre os valores
            for (int v = 0; v < arrValores.length-1; v++) {
                String valor = arrValores[v]+"";
                try {
                    valor = URLDecoder.decode(valor, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (v > 0) sbSql2.append(","); // o primeiro em diante vai sempre ter ","
                // Every value becomes a quoted string literal with single quotes doubled; an empty
                // value is written as '' rather than NULL.
                sbSql2.append("'" + valor.replace("'", "''") + "'");
            }
            sbSql2.append(")");
            Session.log("sql", sbSql2.toString());
            try {
                // Each row is executed on its own; a failing row is logged and skipped, and the
                // method still returns true.
                db.execSQL(sbSql2.toString());
            } catch (Exception e) {
                Session.log("gravaBloco", e.toString());
            }
        }
        return true;
    }

        /**
         * Gates the Log.i calls in UploadFile's catch blocks.
         */
        public final static boolean debug = true;

}
