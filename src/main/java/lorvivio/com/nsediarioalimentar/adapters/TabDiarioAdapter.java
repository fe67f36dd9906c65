/*
 * Supplies a view pager with three tabs whose titles come from string resources. Each page is a
 * fragment built by DiarioAlimentarCadastroController.getInstance from the tab index and the diary
 * id kept here.
 */
package lorvivio.com.nsediarioalimentar.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.fragments.controller.DiarioAlimentarCadastroController;

public class TabDiarioAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private int idDiarioAlimentar;
    Context context;

    public TabDiarioAdapter(FragmentManager fm, Context c, int idDiario) {
        super(fm);
        context = c;
        // The length of this array fixes the page count, and getPageTitle indexes it directly by
        // position, so a new tab needs a title added here.
        titles = new String[]{context.getString(R.string.tab_descricao), context.getString(R.string.tab_alimentos), context.getString(R.string.tab_observacao)};
        idDiarioAlimentar = idDiario;
    }

    public static DiarioAlimentarCadastroController controller;

    public Fragment getItem(int i) {
        // The index passed on is the tab position 0 to 2, matching the title order above.
        return DiarioAlimentarCadastroController.getInstance(i, idDiarioAlimentar);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
