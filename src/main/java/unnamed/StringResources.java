package unnamed;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Classe utilitária para manipular os Strings do arquivo string.xml
 */
public class StringResources {	
	
	/**
	* Responsável por retornar a string utilizada na ação do botão "ESQUECER", na tela do menu
	* @return Texto do alert de "deseja esquecer"
	*/
	public static String getFirstResourceString( final Activity context ) {
		// Each call reads the string afresh from the activity's resources, so the text follows the
		// current locale configuration.
		Resources resources = context.getResources();
		return resources.getString(R.string.menu_btn_forget_confirm);
	}
	
	/**
	* Responsável por retornar a string utilizada para mostrar o balão de alerta depois de um crash da aplicação
	* @return Texto utilizado durante o balão de alerta
	*/
	public static String getSecondResourceString( final Activity context ) {
		Resources resources = context.getResources();
		return resources.getString(R.string.feedback_activity_success);
	}
}
