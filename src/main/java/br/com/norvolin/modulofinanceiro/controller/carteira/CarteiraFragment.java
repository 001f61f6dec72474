package br.com.norvolin.modulofinanceiro.controller.carteira;

import androidx.fragment.app.Fragment;

/** The card (carteira) tab: nothing in the app names its content, so it only lets the tab open. */
public class CarteiraFragment extends Fragment {
}
