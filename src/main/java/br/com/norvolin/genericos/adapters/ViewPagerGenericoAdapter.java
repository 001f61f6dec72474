/*
 * Feeds a ViewPager2 from two parallel lists filled by addFragment, where position i gives the
 * i-th fragment and the i-th title. addFragment calls no notify method, so pages are added before
 * the pager reads the count.
 */
package br.com.norvolin.genericos.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of titled fragments for a ViewPager2. */
public class ViewPagerGenericoAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragmentos = new ArrayList<>();
    private final List<String> titulos = new ArrayList<>();

    public ViewPagerGenericoAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public void addFragment(Fragment fragmento, String titulo) {
        fragmentos.add(fragmento);
        titulos.add(titulo);
    }

    /**
     * Throws for a position never added, as createFragment does.
     */
    public String getTitle(int posicao) {
        return titulos.get(posicao);
    }

    @NonNull
    @Override
    public Fragment createFragment(int posicao) {
        return fragmentos.get(posicao);
    }

    @Override
    public int getItemCount() {
        return fragmentos.size();
    }
}
