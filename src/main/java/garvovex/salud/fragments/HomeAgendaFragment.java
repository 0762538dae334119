/*
 * Provides the home agenda screen with two health tips, each pairing HTML-styled text from
 * Html.fromHtml with an icon drawable, built as a fresh array on each call for the parent class to
 * show in its pager.
 */
package garvovex.salud.fragments;

import android.text.Html;

import garvovex.salud.R;

public class HomeAgendaFragment extends HomeAgendaFragmentAbstract
{
	@Override
	ConsejosPagerItem[] getConsejosPagerItem()
	{
		HomeAgendaFragmentAbstract.ConsejosPagerItem[] ret = new ConsejosPagerItem[]
		{
			new HomeAgendaFragmentAbstract.ConsejosPagerItem(Html.fromHtml("Para cuidar tu <b>salud cardiovascular</b>... mantén una alimentación sana y equilibrada, limita el consumo de alcohol e incrementa el consumo de omega 3"), R.drawable.frecuencia_cardiaca_icon_home),
			new HomeAgendaFragmentAbstract.ConsejosPagerItem(Html.fromHtml("Una <b>alimentación saludable</b> consiste en ingerir una variedad de alimentos que te brinden los nutrientes que necesitas para mantenerte sano, sentirte bien y tener energía"), R.drawable.autocontrol_logo_dieta)
		};

		return ret;
	}
}
