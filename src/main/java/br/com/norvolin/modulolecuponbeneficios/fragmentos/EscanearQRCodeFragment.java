package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.norvolin.leitorqrcode.LeitorQRCode;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.DetalhesCupomLeCuponActivity;

/**
 * Reads the organisation's QR code through the camera; the key it holds redeems the coupon on the
 * details screen. Reads after the first wait until that screen clears isQRCodeLido (an error seen).
 */
public class EscanearQRCodeFragment extends Fragment implements LeitorQRCode.LeituraListener {

    private LeitorQRCode leitorQRCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_escanear_qrcode, container, false);
        try {
            ((DetalhesCupomLeCuponActivity) requireActivity()).abrirCamera();
            SurfaceView surfaceLeituraQRCode = view.findViewById(R.id.surfaceLeituraQRCode);
            leitorQRCode = new LeitorQRCode(requireContext(), this);
            leitorQRCode.iniciar(surfaceLeituraQRCode.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (leitorQRCode != null) leitorQRCode.parar();
    }

    @Override
    public void onCodigoLido(String codigo) {
        DetalhesCupomLeCuponActivity activity = (DetalhesCupomLeCuponActivity) getActivity();
        if (activity == null || activity.isQRCodeLido) return;
        activity.isQRCodeLido = true;
        activity.resgatarCupom(codigo);
    }
}
