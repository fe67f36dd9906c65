/*
 * Builds the screen about the page behind the app: onCreateView inflates the layout, keeps
 * references to four social buttons, points their clicks at this fragment, renders a long HTML
 * text with a mailto link and sets the toolbar title. onClick tells the buttons apart by comparing
 * the clicked view with those stored references and launches an ACTION_VIEW intent for the
 * matching destination. For Facebook, Instagram and YouTube it first checks whether that service's
 * app is installed and targets it, falling back to a web address otherwise.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;

public class SobreNSEFragment extends Fragment implements View.OnClickListener {

    /**
     * These references are filled in onCreateView and read in onClick, where they are the only way
     * to tell which button was pressed, so every button given this listener must be stored here.
     */
    private ImageButton btnBlog;
    private ImageButton btnFacebook;
    private ImageButton btnInstagram;
    private ImageButton btnYouTube;

    //Cria a View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Infla o layout na View
        View v = inflater.inflate(R.layout.fragment_sobre_nse, container, false);

        //Referencia os botões
        btnBlog = (ImageButton)v.findViewById(R.id.btn_blog);
        btnFacebook = (ImageButton)v.findViewById(R.id.btn_facebook);
        btnInstagram = (ImageButton)v.findViewById(R.id.btn_instagram);
        btnYouTube = (ImageButton)v.findViewById(R.id.btn_youtube);

        //Seta o listener nos botões
        btnBlog.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnYouTube.setOnClickListener(this);

        //Texto
        TextView tv =  (TextView) v.findViewById(R.id.tv_content_about_nse);
        tv.setText(Html.fromHtml(
                "<b>Exposição</b>, s.f.<br/><br/>Sinônimos de exposição:  espetáculo, exibição.<br/><br/>Definição:  apresentação de objetos a serem apreciados pelo público. O que é publicamente exibido.<br/><br/>"+
                        "As pessoas (em especial, as mulheres) do mundo vêm sendo bombardeadas por uma ideia insistente: a ideia de que o nosso corpo existe… para ser observado. E que precisam ocultar sua autenticidade através de inúmeras intervenções corporais.<br/><br/>"+
                        "Somos treinadas, ensinadas, doutrinadas a preocupar-nos com nossa aparência. Aprendemos que devemos investir esforço, tempo e dinheiro para corrigir as nossas “imperfeições”. E por trás dessa ideia, existem muitos interesses envolvidos. Não podemos escapar do poder de comunicação da indústria da beleza (revistas femininas,fitness, cirurgia plástica, tratamentos estéticos, dietas, roupas modeladoras, cosméticos…)<br/><br/>"+
                        "A voz está constantemente nos dizendo que precisamos tratar/transformar/mudar/aprimorar nossa silhueta, pele, olhos, boca, dentes, panturrilhas, coxas, braços, barriga, lábios, axilas (!)… Transformando nossa realidade feminina e humana em uma figura fragmentada, composta por PARTES, que devem ser cuidadas, para que sejam olhadas e avaliadas pelos outros.<br/><br/>"+
                        "Esse discurso nos esmaga, nos estressa, entristece, aflige.<br/><br/>"+
                        "Seres humanos belos, inteligentes e CAPAZES de infinitas conquistas estão deixando de viver com qualidade de vida corporal, mental, emocional e psicológica para perseguir um ideal de beleza que não existe! Pessoas são capazes de MUITO MAIS do que serem observadas.<br/><br/>"+
                        "Não somos enfeite. Não valemos pela nossa aparência. …Não somos exposição.<br/><br/>"+
                        "contato: <a href=\"mailto:contato@exemplo.example\">contato@exemplo.example</a>"));

        // Without LinkMovementMethod the mailto anchor produced by Html.fromHtml would show as
        // styled text but would not react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        //Altera títulos
        ((MainActivity) getActivity()).setTitleToolbar(getActivity().getString(R.string.sobre_nse));

        //Retorna a View
        return v;
    }

    /**
     * Views are compared by reference, so a click from any view other than the four stored buttons
     * falls through every branch and does nothing.
     */
    @Override
    public void onClick(View v) {

        //Botões
        if(v==btnBlog){

            String url = "https://blog.exemplo.example/";
            // No app check is made here; the system picks whatever handles an https link.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        }else if(v==btnFacebook){

            Intent i = null;

            try{
                // Serves only as an installed-app test: NameNotFoundException, or any other
                // exception, sends control to the catch block and the web fallback.
                getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                i =  new Intent(Intent.ACTION_VIEW, Uri
                        .parse("fb://page/000000000000002"));
            }catch (Exception e) {
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.facebook.com/exemplopagina"));
            }
            startActivity(i);

        }else if(v==btnInstagram){

            Intent i = null;

            try{
                getActivity().getPackageManager().getPackageInfo("com.instagram.android", 0);
                i =  new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://instagram.com/_u/exemplopagina"));
                // setPackage restricts the intent to the Instagram app so the http address opens
                // there rather than in a browser; the catch branch leaves the package unset.
                i.setPackage("com.instagram.android");
            }catch (Exception e) {
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.instagram.com/exemplopagina/"));
            }
            startActivity(i);

        }else if(v==btnYouTube){

            Intent i = null;

            try{
                getActivity().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
                i =  new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER"));
                // Both branches use the same address; the only difference is that this one pins
                // the intent to the YouTube app, while the fallback lets any handler open it.
                i.setPackage("com.google.android.youtube");
            }catch (Exception e) {
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER"));
            }
            startActivity(i);

        }
    }
}
