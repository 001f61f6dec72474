/*
 * Drives the app from launch to the home screen in one Robolectric run and dumps what the home
 * shows. It opens the launcher screen, follows it to the login screen, types the credentials and
 * taps the login button. It then follows to the main screen and waits until the benefits and
 * workshops lists both have items. Last, it prints each visible non-empty text and saves a PNG of
 * the window. The finally block destroys the opened screens and stops the server whatever
 * happened.
 */
package br.com.norvolin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import br.com.norvolin.moduloassociacao.controllers.PopUpActivity;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.modulologin.controllers.SplashActivity;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

/**
 * The start command (README "Start"), not a test: its name keeps it out of the test run. Runs the app
 * in Robolectric against the stand-in server: the launcher, the login of an associate of the stand-in
 * data, then writes what the home shows, as text and as target/inicio-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class IniciarAplicativo {

    @Test
    public void iniciar() throws Exception {
        // The server starts before any screen opens, and the finally block stops it, so a failure
        // midway still shuts it down.
        Substituto.iniciar();
        try {
            // The launch intent comes from the package manager, so the screen opened is the one
            // the manifest declares as launcher.
            Intent launcher = CenarioInicio.contexto().getPackageManager().getLaunchIntentForPackage(CenarioInicio.contexto().getPackageName());
            SplashActivity splash = CenarioInicio.abrir(launcher);
            LoginActivity login = CenarioInicio.seguir(splash, LoginActivity.class);
            ((EditText) login.findViewById(br.com.norvolin.modulologin.R.id.editTextLogin)).setText("52998224725");
            ((EditText) login.findViewById(br.com.norvolin.modulologin.R.id.editTextSenha)).setText("segredo123");
            login.findViewById(br.com.norvolin.modulologin.R.id.botaoLogarAplicativo).performClick();

            // Waits up to ten seconds for the login screen to start the main screen, then stops
            // the login screen below it.
            PrincipalActivity home = CenarioInicio.seguir(login, PrincipalActivity.class);
            // The pop-up follows the financial answer; then the benefits and workshops.
            CenarioInicio.iniciada(home, PopUpActivity.class);
            // Both lists must hold at least one item; waiting on only one could capture the screen
            // half filled.
            Substituto.aguardar(() -> ((RecyclerView) home.findViewById(R.id.recyclerBeneficios)).getAdapter().getItemCount() > 0
                    && ((RecyclerView) home.findViewById(R.id.recyclerOficinas)).getAdapter().getItemCount() > 0);

            System.out.println("== A home mostra:");
            escrever(home.getWindow().getDecorView());
            View tela = home.getWindow().getDecorView();
            // Uses the decor view's laid-out size, which the class qualifiers set at 411 by 891 dp
            // at xhdpi.
            Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
            tela.draw(new Canvas(imagem));
            File arquivo = new File("target/inicio-home.png");
            try (FileOutputStream saida = new FileOutputStream(arquivo)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("== Imagem da tela: " + arquivo.getAbsolutePath());
        } finally {
            CenarioInicio.encerrar();
            Substituto.parar();
        }
    }

    private static void escrever(View view) {
        // A hidden view skips its whole subtree. Newlines become spaces so each text prints on one
        // line.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) escrever(((ViewGroup) view).getChildAt(i));
        }
    }
}
