/*
 * Turns a generic camera screen into one step of a re-inspection photo guide. On creation it reads
 * the guide data from the launching intent to set the plate, the photo counters, the caption and
 * the frame, and then starts the camera. When the base class delivers a captured bitmap, the
 * bitmap is encoded as Base64 JPEG and named after the association, the plate and the time. It is
 * stored as JSON under one SharedPreferences key, and the activity then closes with RESULT_OK.
 * Back presses and the finish action both pass through a minimum-photo check that asks before
 * leaving early.
 */
package br.com.norvolin.modulofinanceiro.controller.revistoria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import br.com.norvolin.genericos.controllers.CameraGenerica;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.genericos.util.UtilsMobileKotlin;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseDadosGuiaFotos;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

public class CameraRevistoriaActivity extends CameraGenerica {

    /**
     * Set from the guide data and used only to build the saved file name.
     */
    private String placa;
    private Globals globals;
    /**
     * Private preference file shared with whoever reads the stored image; each save overwrites the
     * single entry written there.
     */
    private SharedPreferences pref;
    private Gson _gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            _gson = new Gson();
            globals = new Globals(this);
            pref = getApplicationContext()
                    .getSharedPreferences(
                            "MyPref",
                            Context.MODE_PRIVATE
                    );
            // Runs after the fields above exist, since a photo saved later reads globals, pref and
            // _gson.
            configurarComponentesTela();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // If the "dadosGuia" extra is absent, the exception is caught and printed, and the
            // camera is never started.
            ClasseDadosGuiaFotos dadosGuiaFotos = (ClasseDadosGuiaFotos) getIntent().getExtras().get("dadosGuia");
            placa = dadosGuiaFotos.getPlaca();
            setTotalMinimoFotos(dadosGuiaFotos.getMinFotos());
            setTotalFotosTiradas(dadosGuiaFotos.getTotalFotos());
            setTotalMaximoFotos(dadosGuiaFotos.getMaxFotos());
            configurarLayoutPadrao();
            configurarLayoutRevistoria(dadosGuiaFotos.getLegenda(), dadosGuiaFotos.getMolduraFoto());
            // Equality only: with a minimum of 3 and 3 photos taken the dialog appears, but with 4
            // it does not. "Não" finishes, while "Sim" has no action and keeps the camera open.
            if (getTotalFotosTiradas() == getTotalMinimoFotos()) {
                new UtilsMobileKotlin.Companion.ModalAlertaPadrao(this).mostrarModalAlertaComDoisBotoes(
                        "Deseja tirar mais fotos?", "Você já atingiu a quantidade mínima de fotos para esta revistoria.",
                        "Sim",
                        null,
                        "Não",
                        this::finish,
                        false,
                        true,
                        false
                );
            }
            // Checked after the minimum dialog, so when the minimum equals the maximum the dialog
            // is shown and the activity also finishes.
            if (getTotalFotosTiradas() == getTotalMaximoFotos()) {
                finish();
            }
            iniciarCamera(dadosGuiaFotos.isSelfie());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Replaces the default back behaviour, so leaving depends on the minimum-photo check.
            validarMinimoDeFotosTiradas();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validarMinimoDeFotosTiradas() {
        try {
            // With a minimum of 2 and 1 photo taken, the user must confirm. "Sim" finishes and
            // "Não" stays on the camera. At or above the minimum the activity closes without
            // asking.
            if (getTotalFotosTiradas() < getTotalMinimoFotos()) {
                new UtilsMobileKotlin.Companion.ModalAlertaPadrao(this).mostrarModalAlertaComDoisBotoes(
                        "Atenção!", "Você ainda não tirou o mínimo de fotos para esta revistoria. Deseja sair?", "Sim",
                        this::finish,
                        "Não",
                        null,
                        false,
                        true,
                        false
                );
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void salvarFoto(Bitmap bitmap) {
        try {
            // Base-class handling runs first; the image object is then built, named and persisted.
            super.salvarFoto(bitmap);
            String nomeArquivo = configurarNomeArquivo();
            ClasseImagem imagem = criarObjetoImagem(bitmap, nomeArquivo);
            salvarImagemNaMemoria(imagem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finalizar() {
        try {
            validarMinimoDeFotosTiradas();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ClasseImagem criarObjetoImagem(Bitmap bitmap, String nomeArquivo) {
        ClasseImagem imagem = null;
        try {
            imagem = new ClasseImagem();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Uses maximum JPEG quality. Base64.DEFAULT wraps the output with line breaks, so the
            // stored string contains newlines.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] imagemBytes = stream.toByteArray();
            imagem.setImagemBase64(Base64.encodeToString(imagemBytes, Base64.DEFAULT));
            imagem.setArquivoNome(nomeArquivo);
        } catch (Exception ex) {
            ex.printStackTrace();
            imagem = null;
        }
        return imagem;
    }

    private String configurarNomeArquivo() {
        String nomeArquivo = "";
        try {
            // With association code 12, plate ABC1D23 and timestamp T, this gives
            // "12_revistoria_app_abc1d23_" followed by T in lowercase, because the whole result is
            // lowercased. On failure the empty initial value is returned.
            nomeArquivo = String.format("%s_%s_%s_%s",
                    globals.consultarCodigoAssociacaoLoginUsuario(),
                    "revistoria_app",
                    placa,
                    UtilsMobile.getDataHoraAtualFormatoArquivo()
            ).toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nomeArquivo;
    }

    private void salvarImagemNaMemoria(ClasseImagem imagem) {
        try {
            String json = _gson.toJson(imagem);
            SharedPreferences.Editor editor = pref.edit();
            // Only one image is kept, because each new photo replaces the previous JSON under this
            // key. apply() updates the in-memory value immediately and writes to disk later.
            editor.putString("imagem_revistoria", json);
            editor.apply();
            fotoSalva();
            // Runs only after the preference write, so the caller can read the image as soon as
            // the result arrives.
            salvarParaIntent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void salvarParaIntent() {
        try {
            // The result intent carries no extras, so the photo is reachable only through the
            // preference entry written above.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
