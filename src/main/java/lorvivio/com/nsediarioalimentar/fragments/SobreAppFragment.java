/*
 * Builds the static "about the app" screen: onCreateView inflates the layout, fills two TextViews
 * with HTML-formatted text, wires the one image button to this fragment and sets the host toolbar
 * title. A click on that button runs onClick, which opens a Facebook page in the Facebook app when
 * its package is installed and in a browser otherwise. The fragment keeps no state of its own and
 * relies on the host activity being MainActivity, since it casts getActivity() to that type.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;

public class SobreAppFragment extends Fragment implements View.OnClickListener {

    //Cria a View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Infla o layout na View
        View v = inflater.inflate(R.layout.fragment_sobre_app, container, false);

        TextView t = (TextView)v.findViewById(R.id.tv_content_about_app);
        // Html.fromHtml turns the <br/> tags into line breaks and <b> into bold spans, so the text
        // must stay simple HTML; plain newlines in the string would not show as breaks.
        t.setText(Html.fromHtml(
                "O diário alimentar é uma ferramenta muito utilizada por nutricionistas em processos de reeducação alimentar e/ou no tratamento dos transtornos alimentares. " +
                        "Nele, o paciente registra os alimentos ingeridos ao longo do dia. Além disso, pode-se também anotar o sentimentos vivenciados na hora da refeição e as sensações de fome e saciedade no momento do consumo.<br/><br/>"+
                        "O Diário alimentar do NSE é um aplicativo especialmente desenvolvido para os pacientes que estão em tratamento com nutricionista ou desejam conhecer melhor os seus hábitos alimentares.<br/><br/>"+
                        "Além de campos de registro sobre o horário, tipo de alimentos e quantidade consumida, no diário alimentar NSE, é possível também marcar:<br/><br/>" +
                        "- Com quem comeu<br/>" + 
                        "- Porque comeu<br/>"+
                        "- O que sentia no momento da refeição<br/><br/>"+
                        "Mais do que um exercício de disciplina e controle, o diário alimentar é um método de autoconhecimento, que leva a pensar sobre as nossas escolhas antes, durante e depois de comer.<br/><br/>" +
                        "Conheça mais sobre sua alimentação e as motivações que te levam a comer com ajuda do diário alimentar do NSE!<br/><br/> Os avatares usados neste aplicativo foram feitos pela página <b>Quadrinhos Exemplo</b>. <br/>"));

        TextView hordienas = (TextView)v.findViewById(R.id.tv_content_about_hordienas);
        hordienas.setText(Html.fromHtml(
                "Quadrinhos Exemplo: uma página \"de boas\", simpática, legal, bem humorada, cheirosa, inteligente e exemplar. "));


        ImageButton imgFacebook = (ImageButton)v.findViewById(R.id.btn_facebook_hordienas);
        // Only this button is given the listener, so onClick never needs to check which view was
        // clicked.
        imgFacebook.setOnClickListener(this);

        //Altera títulos
        ((MainActivity) getActivity()).setTitleToolbar(getActivity().getString(R.string.sobre_app));

        //Retorna a View
        return v;
    }

    //Abre a página no app do Facebook, se instalado, ou no navegador
    @Override
    public void onClick(View view) {

        Intent i = null;

        try{
            // getPackageInfo throws PackageManager.NameNotFoundException when the Facebook app is
            // absent; the call serves only as a presence test and its result is discarded.
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            i =  new Intent(Intent.ACTION_VIEW, Uri
                    .parse("fb://page/000000000000001"));
        }catch (Exception e) {
            // Any exception from the check, not just a missing package, lands here and falls back
            // to the https address, which a browser can open.
            i = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.facebook.com/quadrinhosexemplo"));
        }
        startActivity(i);
    }
}
