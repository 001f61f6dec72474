package br.com.norvolin.modulobeneficios.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Asks the association API for its benefits and posts the answer as a BeneficiosEvento on BusProvider. */
public class RepositorioBeneficio {

    private final Context _contexto;

    public RepositorioBeneficio(Context context) {
        _contexto = context;
    }

    /** destaques: only the highlighted benefits (the home's cards), otherwise all of them. */
    public void consultarBeneficios(ClasseEntradaBeneficios entradaBeneficios, boolean destaques) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Beneficio/ConsultarBeneficios" + (destaques ? "Destaque" : "");
            final BeneficiosEvento beneficiosEvento = new BeneficiosEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(new Gson().toJson(entradaBeneficios))
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            beneficiosEvento.retornoBeneficios = result;
                            BusProvider.post(beneficiosEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            beneficiosEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(beneficiosEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
