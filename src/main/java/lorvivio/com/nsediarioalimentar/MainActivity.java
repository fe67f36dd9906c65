/*
 * Hosts the navigation drawer and the single fragment_container that shows the app's screens.
 * onCreate loads default meal and unit names into the contract classes. On the first run it shows
 * only the configuration fragment, without building the drawer. Otherwise it builds the drawer
 * menu and adds the diary fragment. onClickMenuItem replaces the fragment in the container, or for
 * Cadastros opens a dialog that starts one of three search activities. itemSelected records the
 * last choice, so choosing the current screen again does nothing.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.devspark.robototextview.util.RobotoTextViewUtils;
import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.devspark.robototextview.widget.RobotoTextView;

import lorvivio.com.nsediarioalimentar.adapters.MenuAdapter;
import lorvivio.com.nsediarioalimentar.database.contracts.RefeicoesContract;
import lorvivio.com.nsediarioalimentar.database.contracts.UnidadesContract;
import lorvivio.com.nsediarioalimentar.enumerador.EnumMenuItens;
import lorvivio.com.nsediarioalimentar.fragments.ConfiguracaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioEmailFragment;
import lorvivio.com.nsediarioalimentar.fragments.SobreAppFragment;
import lorvivio.com.nsediarioalimentar.fragments.SobreNSEFragment;
import lorvivio.com.nsediarioalimentar.util.Keyboard;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;

public class MainActivity extends ActionBarActivity
{
    DiarioAlimentarFragment diarioAlimentarFragment;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private DrawerLayout drawer;

    /**
     * titulos and icones are parallel arrays of six entries: the same index gives a label and its
     * icon, in the order MenuAdapter receives them.
     */
    String[] titulos = {"Diário alimentar", "Diário por email", "Cadastros", "Configuração", "Sobre o app", "Sobre o NSE"};
    int[] icones = {R.drawable.ic_diario_alimentar, R.drawable.ic_enviar_email, R.drawable.ic_descricao_inativo, R.drawable.ic_settings, R.drawable.ic_overview_app, R.drawable.ic_sobre_nse};
    String nome = "Diário Alimentar";
    String blogName = "blog.example";
    int profile = R.drawable.ic_launcher;

    /**
     * Starts at the diary item, matching the fragment that setCurrentFragment adds.
     */
    private EnumMenuItens itemSelected = EnumMenuItens.DIARIO_ALIMENTAR;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Assigned at the very start of onCreate, before the layout and any fragment below are
        // created.
        RefeicoesContract.VALUES_DEFAULT = getResources().getStringArray(R.array.array_values_default_refeicoes);
        UnidadesContract.VALUES_DEFAULT = getResources().getStringArray(R.array.array_values_default_unidades);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call

        // On the first run, buildMenu is skipped, so the drawer and its toggle are not set up
        // while configuration is shown.
        if (SharedPreferencesUtil.isFirstTime(this, SharedPreferencesUtil.CONFIGURACAO))
        {
            setTitleToolbar("Configuração");
            // A recreated activity (the device turned) gets its fragment back from the manager.
            if (savedInstanceState == null)
            {
                Fragment fragment = new ConfiguracaoFragment();
                getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        }
        else
        {
            buildMenu();
            setCurrentFragment();
        }

    }

    public void buildMenu()
    {
        // Reset because the drawer is built alongside the diary screen.
        itemSelected = EnumMenuItens.DIARIO_ALIMENTAR;

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View
        recyclerView.setHasFixedSize(true); // Letting the system know that the list objects are of fixed size
        adapter = new MenuAdapter(titulos, icones, nome, blogName, profile, this); // Declaring the Adapter of the Recycler View
        recyclerView.setAdapter(adapter); // Setting the adapter to RecyclerView
        layoutManager = new LinearLayoutManager(this); // Declaring Layout Manager which calls to define Layout
        recyclerView.setLayoutManager(layoutManager); // Setting the layout Manager
        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout); // Drawer object Assigned to the view
        // Relies on toolbar having already been installed as the support action bar in onCreate.
        setDrawerToggleMainActivity(toolbar, drawer, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean onClickMenuItem(EnumMenuItens item)
    {
        boolean changeFragment = true;
        if ((item != itemSelected) || (item == EnumMenuItens.CADASTROS))
        {
            itemSelected = item;

            // The drawer closes on every accepted choice, before the new screen or dialog appears.
            drawer.closeDrawers();

            Fragment fragment = null;
            if (item == EnumMenuItens.DIARIO_ALIMENTAR)
            {
                fragment = new DiarioAlimentarFragment();
            } else if (item == EnumMenuItens.CONFIGURACAO)
            {
                fragment = new ConfiguracaoFragment();
            } else if (item == EnumMenuItens.DIARIO_EMAIL)
            {
                fragment = new DiarioEmailFragment();
            } else if (item == EnumMenuItens.SOBRE_APP)
            {
                fragment = new SobreAppFragment();
            } else if (item == EnumMenuItens.SOBRE_NSE)
            {
                fragment = new SobreNSEFragment();
            } else if (item == EnumMenuItens.CADASTROS)
            {
                showCadastrosDialog();
                return changeFragment;
            }

            // replace removes whatever the container holds, including the fragment added by
            // setCurrentFragment or the first-run configuration fragment.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
        else
        {
            changeFragment = false;
        }

        return changeFragment;
    }

    /**
     * Builds a three-row list dialog. Picking a row starts the matching search activity, so the
     * fragment on screen is left as it was.
     */
    private void showCadastrosDialog()
    {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content("Refeições")
                .icon(R.drawable.ic_refeicoes)
                .iconPaddingDp(5)
                .backgroundColorRes(R.color.color_grey_light)
                .build());
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content("Alimentos")
                .icon(R.drawable.ic_alimentacao_inativo)
                .iconPaddingDp(5)
                .backgroundColorRes(R.color.color_grey_light)
                .build());
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content("Unidades")
                .icon(R.drawable.ic_unidades)
                .backgroundColorRes(R.color.color_grey_light)
                .iconPaddingDp(5)
                .build());

        new MaterialDialog.Builder(this).title("Escolha o cadastro desejado")
                .negativeText("Cancelar")
                .adapter(adapter, new MaterialDialog.ListCallback()
                {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
                    {
                        // which follows the order of the add calls: 0 is Refeições, 1 is Alimentos
                        // and 2 is Unidades. Each activity receives Edicao set to true.
                        if (which == 0)// Refeições
                        {
                            Intent intent = new Intent(MainActivity.this, PesquisaRefeicaoActivity.class);
                            intent.putExtra("Edicao", true);
                            startActivity(intent);
                        } else if (1 == which) // Alimentos
                        {
                            Intent intent = new Intent(MainActivity.this, PesquisaAlimentosActivity.class);
                            intent.putExtra("Edicao", true);
                            startActivity(intent);
                        } else if (2 == which) // Unidades
                        {
                            Intent intent = new Intent(MainActivity.this, PesquisaUnidadesActivity.class);
                            intent.putExtra("Edicao", true);
                            startActivity(intent);
                        }

                        // Hidden after the chosen activity has been started, so the list does not
                        // remain over the main screen.
                        dialog.hide();
                    }
                })
                .show();
    }

    // Carrega o Fragment do diário alimentar quando se dirigir primeiramente para a MainActivity.
    // A recreated activity already holds the screen it showed, the list, the form or another.
    public void setCurrentFragment()
    {
        // Adds the diary only when the container is empty, so a restored fragment is kept instead
        // of being covered by a second one. The TAG lets the diary be found by name later.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null)
        {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new DiarioAlimentarFragment(), DiarioAlimentarFragment.TAG).commit();
        }
    }

    public void setDrawerToggleMainActivity(Toolbar toolbar, DrawerLayout drawer, final Activity activity)
    {
        // Both description resources are passed as 0.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                activity,             /* host Activity */
                drawer,                    /* DrawerLayout object */
                toolbar,             /* nav drawer icon to replace 'Up' caret */
                0,  /* "open drawer" description */
                0  /* "close drawer" description */
        )
        {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard whenever the drawer finishes opening, for example while
                // a form field had focus.
                Keyboard.hideKeyboard(activity);
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }

        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawer.setDrawerListener(drawerToggle); // Drawer Listener set to the Drawer toggle
        // Called after the listener is attached so the indicator matches the drawer's current open
        // or closed state.
        drawerToggle.syncState(); // Finally we set the drawer toggle sync State
    }

    public void setTitleToolbar(String text)
    {
        // Same title handling as in the food screen: the default title is hidden and the toolbar's
        // tv_title is set in Roboto Medium.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        RobotoTextView txtTitle = (RobotoTextView) toolbar.findViewById(R.id.tv_title);
        txtTitle.setText(text);
        Typeface typeface = RobotoTypefaceManager.obtainTypeface(this, RobotoTypefaceManager.Typeface.ROBOTO_MEDIUM);
        RobotoTextViewUtils.setTypeface(txtTitle, typeface);
    }

}
