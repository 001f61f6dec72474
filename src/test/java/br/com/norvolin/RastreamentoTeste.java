package br.com.norvolin;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.Globals;

/** Keeps the stand-in's association with the given tracking module, and its first associate logged in. */
public final class RastreamentoTeste {

    private RastreamentoTeste() {
    }

    public static ClasseConfiguracaoModuloPadraoPainel gravarAssociacao(String modulo, String url, String chave, String valor) {
        CenarioInicio.associacao(associacao -> {
            JsonObject rastreamento = associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_RASTREAMENTO");
            rastreamento.addProperty("DescricaoModulo", modulo);
            rastreamento.addProperty("Url", url);
            rastreamento.addProperty("Key", chave);
            rastreamento.addProperty("Value", valor);
        });
        CenarioInicio.logado();
        return new Globals(CenarioInicio.contexto()).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO();
    }

    /** Stand-in for the device's geocoder: one street address for any point, or none when told; keeps the thread it ran on. */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        public static boolean semEndereco;
        public static volatile Thread linha;

        /** Robolectric calls no resetter of a test's own shadow: the tests call this when they end. */
        public static void reiniciar() {
            semEndereco = false;
            linha = null;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
            linha = Thread.currentThread();
            if (semEndereco) return Collections.emptyList();
            Address endereco = new Address(Locale.getDefault());
            endereco.setThoroughfare("Avenida Afonso Pena");
            endereco.setFeatureName("1500");
            endereco.setSubAdminArea("Belo Horizonte");
            endereco.setAdminArea("MG");
            endereco.setSubLocality("Centro");
            return Collections.singletonList(endereco);
        }
    }
}
