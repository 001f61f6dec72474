package br.com.norvolin.genericos.sessao

import android.content.Context
import android.util.Log
import android.widget.Toast
import br.com.norvolin.genericos.R
import br.com.norvolin.genericos.util.Globals
import br.com.nortemobile.networkhelper.ion.IonHelper
import com.google.gson.Gson
import com.google.gson.JsonObject

class ControladorLogs {

    companion object{
        lateinit var context: Context;
        private lateinit var globals: Globals;
        private lateinit var gson: Gson;
        private var enderecoConexao:String = "";

        /**
         * Must be called before either gravar method, because both read the lateinit fields set
         * here and fail if they are still unset.
         */
        fun inicializar(context:Context)
        {
            gson = Gson();
            this.context = context;
            this.globals = Globals(context);
            enderecoConexao = context.resources.getString(R.string.ENDERECOCONEXAO);
        }

        /**
         * Sends the app's session entry, turned into JSON by Gson, as a POST body to the
         * connection address plus the endpoint's module. Nothing is returned; the outcome only
         * shows up as a log line or a short toast.
         */
        fun gravarAcesso(endpoint : UrlSessao)
        {
            try
            {
                // The two parts are joined with no separator, so together they must already form a
                // valid URL.
                val urlFormada: String = enderecoConexao + endpoint.getModulo();
                val entradaSessao = globals.consultarEntradaSessaoAplicativo();

                val helper = IonHelper.Builder(context)
                    .load("POST", urlFormada)
                    .header("Content-type", "application/json");
                helper
                    .setStringBody(gson.toJson(entradaSessao))
                    .asJsonObject(object : IonHelper.IonHelperListener<JsonObject> {
                        // On success the response body is ignored; only a debug message is logged.
                        override fun onResult(resultado: JsonObject?) {
                            Log.d("ControladorLogs","Sucesso ao gravar sessão!")
                        }

                        override fun onError(ex: Exception) {
                            // Failures reported by the helper are only shown to the user; the
                            // entry is not kept for a later retry.
                            Toast.makeText(context,"Não foi possível gravar sessão!",Toast.LENGTH_SHORT).show()
                        }
                    });

            }catch (e:Exception){
                // Catches errors thrown while the request is being built, such as reading the
                // session entry or serializing it, not errors passed to onError.
                e.printStackTrace();
                Toast.makeText(context,"Erro ao gravar sessão!",Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Follows the same steps as gravarAcesso, but builds the address from the endpoint's full
         * URL and adds the caller's JSON to the session entry before sending.
         */
        fun gravarConsumo(endpoint : UrlConsumo, jsonEntrada: String)
        {
            try
            {
                val urlFormada: String = enderecoConexao + endpoint.getUrl();
                val entradaSessao = globals.consultarEntradaSessaoAplicativo();
                // The caller's JSON is set on the entry before serialization, so it is sent inside
                // the same request body.
                entradaSessao.setJsonParametros(jsonEntrada);

                val helper = IonHelper.Builder(context)
                    .load("POST", urlFormada)
                    .header("Content-type", "application/json");
                helper
                    .setStringBody(gson.toJson(entradaSessao))
                    .asJsonObject(object : IonHelper.IonHelperListener<JsonObject> {
                        override fun onResult(resultado: JsonObject?) {
                            Log.d("ControladorLogs","Sucesso ao gravar consumo!")
                        }

                        override fun onError(ex: Exception) {
                            Toast.makeText(context,"Não foi possível gravar consumo!",Toast.LENGTH_SHORT).show()
                        }
                    });

            }catch (e:Exception){
                e.printStackTrace();
                Toast.makeText(context,"Erro ao gravar consumo!",Toast.LENGTH_SHORT).show()
            }
        }
    }

}
