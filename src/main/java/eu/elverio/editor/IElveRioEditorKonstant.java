package eu.elverio.editor;

/**
 * ElveRio editori konstandid.
 */
public interface IElveRioEditorKonstant {
	/**
	 * Dokumendi (seaduse) printimise XSL stiilileht.
	 */
	String XSL_PRINT_STIIL_PATH = "elverioConfig/xsl/Seadus_Print.xsl";

	/**
	 * Value for the teadeTyyp argument of IElveRioEditorVaade.setTeade, marking the message as an
	 * error.
	 */
	public static final String TEADE_TYYP_VIGA = "VIGA";
	/**
	 * Value for the teadeTyyp argument of IElveRioEditorVaade.setTeade, marking the message as
	 * informative.
	 */
	public static final String TEADE_TYYP_INFO = "INFO";
	/**
	 * Sisestusvälja laius (veergude arv).
	 */
	public static final int SISESTUSVALI_COLUMNS_ARV = 30;
	/**
	 * Tühiku märk.
	 */
	public static final String MARK_TYHIK = "TYHIK";
	/**
	 * XML elemendi 'oigusakt'.
	 */
	public static final String ELEMENT_OIGUSAKT = "oigusakt";
	/**
	 * XML elemendi 'aktinimi'.
	 */
	public static final String ELEMENT_AKTINIMI = "aktinimi";
	/**
	 * XML elemendi 'tavatekst'.
	 */
	public static final String ELEMENT_TAVATEKST = "tavatekst";
	/**
	 * XML elemendi 'paragrahv'.
	 */
	public static final String ELEMENT_PARAGRAHV = "paragrahv";
	/**
	 * XML elemendi 'paragrahvPealkiri'.
	 */
	public static final String ELEMENT_PARAGRAHV_PEALKIRI = "paragrahvPealkiri";
	/**
	 * XML elemendi 'osa'.
	 */
	public static final String ELEMENT_OSA = "osa";
	/**
	 * XML elemendi 'osaPealkiri'.
	 */
	public static final String ELEMENT_OSA_PEALKIRI = "osaPealkiri";
	/**
	 * XML elemendi 'peatykk'.
	 */
	public static final String ELEMENT_PEATYKK = "peatykk";
	/**
	 * XML elemendi 'peatykkPealkiri'.
	 */
	public static final String ELEMENT_PEATYKK_PEALKIRI = "peatykkPealkiri";
	/**
	 * XML elemendi 'jagu'.
	 */
	public static final String ELEMENT_JAGU = "jagu";
	/**
	 * XML elemendi 'jaguPealkiri'.
	 */
	public static final String ELEMENT_JAGU_PEALKIRI = "jaguPealkiri";
	/**
	 * XML elemendi 'jaotis'.
	 */
	public static final String ELEMENT_JAOTIS = "jaotis";
	/**
	 * XML elemendi 'jaotisPealkiri'.
	 */
	public static final String ELEMENT_JAOTIS_PEALKIRI = "jaotisPealkiri";
	/**
	 * XML elemendi 'alljaotis'.
	 */
	public static final String ELEMENT_ALLJAOTIS = "alljaotis";
	/**
	 * XML elemendi 'alljaotisPealkiri'.
	 */
	public static final String ELEMENT_ALLJAOTIS_PEALKIRI = "alljaotisPealkiri";
	/**
	 * XML elemendi 'muutus'.
	 */
	public static final String ELEMENT_MUUTUS = "muutus";
	/**
	 * XML elemendi 'allkiri'.
	 */
	public static final String ELEMENT_ALLKIRI = "allkiri";
	/**
	 * XML elemendi 'allkirjastaja'.
	 */
	public static final String ELEMENT_ALLKIRJASTAJA = "allkirjastaja";
	/**
	 * XML elemendi 'ametinimetus'.
	 */
	public static final String ELEMENT_AMETINIMETUS = "ametinimetus";
	/**
	 * XML elemendi 'eesnimi'.
	 */
	public static final String ELEMENT_EESNIMI = "eesnimi";
	/**
	 * XML elemendi 'perekonnanimi'.
	 */
	public static final String ELEMENT_PEREKONNANIMI = "perekonnanimi";
	/**
	 * XML elemendi 'valjaandja'.
	 */
	public static final String ELEMENT_VALJAANDJA = "valjaandja";
	/**
	 * XML elemendi 'metaandmed'.
	 */
	public static final String ELEMENT_METAANDMED = "metaandmed";
	/**
	 * XML elemendi 'EmsNr'.
	 */
	public static final String ELEMENT_EMS_NR = "EmsNr";
	/**
	 * XML elemendi 'sisu'.
	 */
	public static final String ELEMENT_SISU = "sisu";
	/**
	 * XML elemendi 'sisuTekst'.
	 */
	public static final String ELEMENT_SISU_TEKST = "sisuTekst";
	/**
	 * XML elemendi 'dokumentLiik'.
	 */
	public static final String ELEMENT_DOKUMENT_LIIK = "dokumentLiik";
	/**
	 * XML elemendi 'dokumentStaatus'.
	 */
	public static final String ELEMENT_DOKUMENT_STAATUS = "dokumentStaatus";
	/**
	 * XML elemendi 'dokumentEtapp'.
	 */
	public static final String ELEMENT_DOKUMENT_ETAPP = "dokumentEtapp";
	/**
	 * XML elemendi 'seisund'.
	 */
	public static final String ELEMENT_SEISUND = "seisund";
	/**
	 * XML elemendi 'kommSisu'.
	 */
	public static final String ELEMENT_KOMM_SISU = "kommSisu";
	/**
	 * XML elemendi 'autor'.
	 */
	public static final String ELEMENT_AUTOR = "autor";
	/**
	 * XML elemendi 'kommAeg'.
	 */
	public static final String ELEMENT_KOMM_AEG = "kommAeg";
	/**
	 * XML elemendi 'kommentaar'.
	 */
	public static final String ELEMENT_KOMMENTAAR = "kommentaar";
	/**
	 * XML elemendi 'vastuvoetud'.
	 */
	public static final String ELEMENT_VASTUVOETUD = "vastuvoetud";
	/**
	 * XML elemendi 'viide'.
	 */
	public static final String ELEMENT_VIIDE = "viide";
	/**
	 * XML elemendi 'viideURI'.
	 */
	public static final String ELEMENT_VIIDE_URI = "viideURI";
	/**
	 * XML elemendi 'kuvatavTekst'.
	 */
	public static final String ELEMENT_KUVATAV_TEKST = "kuvatavTekst";
	/**
	 * XML elemendi 'fail'.
	 */
	public static final String ELEMENT_FAIL = "fail";
	/**
	 * XML elemendi 'normtehnmarkusTekst'.
	 */
	public static final String ELEMENT_NORMTEHNMARKUS_TEKST = "normtehnmarkusTekst";
	/**
	 * XML elemendi 'normtehnmarkusNr'.
	 */
	public static final String ELEMENT_NORMTEHNMARKUS_NR = "normtehnmarkusNr";
	/**
	 * XML elemendi 'normtehnmarkus'.
	 */
	public static final String ELEMENT_NORMTEHNMARKUS = "normtehnmarkus";
	/**
	 * Elemendi 'HTMLKonteiner'.
	 */
	public static final String ELEMENT_HTML_KONTEINER = "HTMLKonteiner";
	/**
	 * Elemendi 'ylaIndeks'.
	 */
	public static final String ELEMENT_YLAINDEKS = "ylaIndeks";
	/**
	 * Elemendi 'alaIndeks'.
	 */
	public static final String ELEMENT_ALAINDEKS = "alaIndeks";
	/**
	 * Elemendi 'b'.
	 */
	public static final String ELEMENT_BOLD = "b";
	/**
	 * Elemendi 'i'.
	 */
	public static final String ELEMENT_ITALIC = "i";
	/**
	 * Elemendi 'u'.
	 */
	public static final String ELEMENT_UNDERLINE = "u";
	/**
	 * Elemendi 'tabel'.
	 */
	public static final String ELEMENT_TABEL = "tabel";
	/**
	 * Elemendi 'tabelPealkiri'.
	 */
	public static final String ELEMENT_TABEL_PEALKIRI = "tabelPealkiri";
	/**
	 * Elemendi 'tc'.
	 */
	public static final String ELEMENT_TC = "tc";
	/**
	 * Elemendi 'tr'.
	 */
	public static final String ELEMENT_TR = "tr";
	/**
	 * Elemendi 'reavahetus'.
	 */
	public static final String ELEMENT_REAVAHETUS = "reavahetus";
	/**
	 * XML elemendi 'seletuskiri'.
	 */
	public static final String ELEMENT_SELETUSKIRI = "seletuskiri";
	/**
	 * XML elemendi 'seletuskiriPealkiri'.
	 */
	public static final String ELEMENT_SELETUSKIRI_PEALKIRI = "seletuskiriPealkiri";
	/**
	 * XML elemendi 'seletuskiriSissejuhatus'.
	 */
	public static final String ELEMENT_SELETUSKIRI_SISSEJUHATUS = "seletuskiriSissejuhatus";
	/**
	 * XML elemendi 'seletuskiriEesmark'.
	 */
	public static final String ELEMENT_SELETUSKIRI_EESMARK = "seletuskiriEesmark";
	/**
	 * XML elemendi 'seletuskiriAnalyysYld'.
	 */
	public static final String ELEMENT_SELETUSKIRI_ANALYYS_YLD = "seletuskiriAnalyysYld";
	/**
	 * XML elemendi 'seletuskiriTerminoloogia'.
	 */
	public static final String ELEMENT_SELETUSKIRI_TERMINOLOOGIA = "seletuskiriTerminoloogia";
	/**
	 * XML elemendi 'seletuskiriRakendusaktid'.
	 */
	public static final String ELEMENT_SELETUSKIRI_RAKENDUSAKTID = "seletuskiriRakendusaktid";
	/**
	 * XML elemendi 'seletuskiriVastavusEL'.
	 */
	public static final String ELEMENT_SELETUSKIRI_VASTAVUS_EL = "seletuskiriVastavusEL";
	/**
	 * XML elemendi 'seletuskiriMoju'.
	 */
	public static final String ELEMENT_SELETUSKIRI_MOJU = "seletuskiriMoju";
	/**
	 * XML elemendi 'seletuskiriKulutulu'.
	 */
	public static final String ELEMENT_SELETUSKIRI_KULUTULU = "seletuskiriKulutulu";
	/**
	 * XML elemendi 'seletuskiriVaba'.
	 */
	public static final String ELEMENT_SELETUSKIRI_VABA = "seletuskiriVaba";
	/**
	 * XML elemendi 'seletuskiriJoustumine'.
	 */
	public static final String ELEMENT_SELETUSKIRI_JOUSTUMINE = "seletuskiriJoustumine";
	/**
	 * XML elemendi 'seletuskirjaOsaPealkiri'.
	 */
	public static final String ELEMENT_SELETUSKIRI_OSA_PEALKIRI = "seletuskirjaOsaPealkiri";
	/**
	 * XML elemendi 'lisaPealkiri'.
	 */
	public static final String ELEMENT_LISA_PEALKIRI = "lisaPealkiri";
	/**
	 * XML elemendi 'lisaSisu'.
	 */
	public static final String ELEMENT_LISA_SISU = "lisaSisu";
	/**
	 * XML elemendi 'lisa'.
	 */
	public static final String ELEMENT_LISA = "lisa";
	/**
	 * XML elemendi 'dokumentVersioon'.
	 */
	public static final String ELEMENT_DOKUMENT_VERSIOON = "dokumentVersioon";
	/**
	 * XML elemendi 'dokumentVersioonKuupaev'.
	 */
	public static final String ELEMENT_DOKUMENT_VERSIOON_KUUPAEV = "dokumentVersioonKuupaev";
	/**
	 * XML elemendi 'skeemiNimi'.
	 */
	public static final String ELEMENT_SKEEMI_NIMI = "skeemiNimi";
	/**
	 * XML elemendi 'globaalID'.
	 */
	public static final String ELEMENT_GLOBAAL_ID = "globaalID";
	/**
	 * XML elemendi 'metaandmedVersioon'.
	 */
	public static final String ELEMENT_METAANDMED_VERSIOON = "metaandmedVersioon";
	/**
	 * XML elemendi 'metaandmedVersioonKuupaev'.
	 */
	public static final String ELEMENT_METAANDMED_VERSIOON_KUUPAEV = "metaandmedVersioonKuupaev";
	/**
	 * XML elemendi 'metaandmedVersioonPohjustaja'.
	 */
	public static final String ELEMENT_METAANDMED_VERSIOON_POHJUSTAJA = "metaandmedVersioonPohjustaja";
	/**
	 * XML elemendi 'vastuvoetud'.
	 */
	public static final String ELEMENT_METAANDMED_VASTUVOETUD = "vastuvoetud";
	/**
	 * XML elemendi 'tekstiliik'.
	 */
	public static final String ELEMENT_METAANDMED_TEKSTILIIK = "tekstiliik";
	/**
	 * XML elemendi 'versiooniMuutus'.
	 */
	public static final String ELEMENT_METAANDMED_VERSIOONI_MUUTUS = "versiooniMuutus";
	/**
	 * XML elemendi 'veaparandus'.
	 */
	public static final String ELEMENT_VEAPARANDUS = "veaparandus";
	/**
	 * XML elemendi 'veaparandusTekst'.
	 */
	public static final String ELEMENT_VEAPARANDUS_TEKST = "veaparandusTekst";
	/**
	 * XML elemendi 'veaparandusKuupaev'.
	 */
	public static final String ELEMENT_VEAPARANDUS_KUUPAEV = "veaparandusKuupaev";
	/**
	 * XML elemendi 'veaparandusKellaaeg'.
	 */
	public static final String ELEMENT_VEAPARANDUS_KELLAAEG = "veaparandusKellaaeg";
	/**
	 * XML elemendi 'algatusmarge'.
	 */
	public static final String ELEMENT_ALGATUSMARGE = "algatusmarge";
	/**
	 * XML atribuudi 'kustuta'.
	 */
	public static final String ATRIBUUT_KUSTUTA = "kustuta";
	/**
	 * XML atribuudi 'autor'.
	 */
	public static final String ATRIBUUT_AUTOR = "autor";
	/**
	 * XML atribuudi 'tyyp'.
	 */
	public static final String ATRIBUUT_TYYP = "tyyp";
	/**
	 * XML atribuudi 'kuupaev'.
	 */
	public static final String ATRIBUUT_KUUPAEV = "kuupaev";
	/**
	 * XML atribuudi 'id'.
	 */
	public static final String ATRIBUUT_ID = "id";
	/**
	 * XML atribuudi 'kuuluvus'.
	 */
	public static final String ATRIBUUT_KUULUVUS = "kuuluvus";
	/**
	 * XML atribuudi 'failVorming'.
	 */
	public static final String ATRIBUUT_FAIL_VORMING = "failVorming";
	/**
	 * XML atribuudi 'failNimi'.
	 */
	public static final String ATRIBUUT_FAIL_NIMI = "failNimi";
	/**
	 * XML atribuudi 'pealkiriPaigutus'.
	 */
	public static final String ATRIBUUT_PEALKIRI_PAIGUTUS = "pealkiriPaigutus";
	/**
	 * ATRIBUUT 'pealkiriPaigutus' võimalik väärtus 'yleval'.
	 */
	public static final String ATRIBUUT_PEALKIRI_PAIGUTUS_VAARTUS_YLEVAL = "yleval";
	/**
	 * ATRIBUUT 'pealkiriPaigutus' võimalik väärtus 'all'.
	 */
	public static final String ATRIBUUT_PEALKIRI_PAIGUTUS_VAARTUS_ALL = "all";
	/**
	 * XML atribuudi 'width'.
	 */
	public static final String ATRIBUUT_WIDTH = "width";
	/**
	 * XML atribuudi 'ylaIndeks'.
	 */
	public static final String ATRIBUUT_YLAINDEKS = "ylaIndeks";
	/**
	 * XML atribuudi 'colspan'.
	 */
	public static final String ATRIBUUT_COLSPAN = "colspan";
	/**
	 * PDF failis VALJUND_LOGO_VAPP.
	 */
	public static final String PDF_VALJUND_LOGO_VAPP = "PDF_VALJUND_LOGO_VAPP";
	/**
	 * PDF failis VALJUND_VALJAANDJA.
	 */
	public static final String PDF_VALJUND_VALJAANDJA = "PDF_VALJUND_VALJAANDJA";
	/**
	 * PDF failis VALJUND_DOKUMENDI_LIIK.
	 */
	public static final String PDF_VALJUND_DOKUMENDI_LIIK = "PDF_VALJUND_DOKUMENDI_LIIK";
	/**
	 * PDF failis VALJUND_KUUPAEV.
	 */
	public static final String PDF_VALJUND_KUUPAEV = "PDF_VALJUND_KUUPAEV";
	/**
	 * PDF failis VALJUND_ASUKOHT.
	 */
	public static final String PDF_VALJUND_ASUKOHT = "PDF_VALJUND_ASUKOHT";
	/**
	 * PDF failis VALJUND_STAATUS.
	 */
	public static final String PDF_VALJUND_DOKUMENT_STAATUS = "PDF_VALJUND_STAATUS";
	/**
	 * PDF failis VALJUND_SEISUND.
	 */
	public static final String PDF_VALJUND_SEISUND = "PDF_VALJUND_SEISUND";
	/**
	 * PDF failis VALJUND_MENETLUSE_NUMBER.
	 */
	public static final String PDF_VALJUND_MENETLUSE_NUMBER = "PDF_VALJUND_MENETLUSE_NUMBER";
	/**
	 * Faili kuvamine tekstis.
	 */
	public static final String FAIL_KUVAMINE_TEKSTIS = "tekstis";
	/**
	 * Faili kuvamine viitena.
	 */
	public static final String FAIL_KUVAMINE_VIITENA = "viitena";
	/**
	 * Holds the same string as ELEMENT_BOLD, so a formatting name and an element name compare
	 * equal. Changing one without the other breaks that equality.
	 */
	public static final String TEKST_KUJUNDUS_BOLD = "b";
	/**
	 * Holds the same string as ELEMENT_UNDERLINE. Keep the two in step.
	 */
	public static final String TEKST_KUJUNDUS_UNDERLINE = "u";
	/**
	 * Holds the same string as ELEMENT_ITALIC. Keep the two in step.
	 */
	public static final String TEKST_KUJUNDUS_ITALIC = "i";
	/**
	 * Subscript formatting name. It matches the HTML tag name used in TEKST_KUJUNDUS_SUB_ALGUSTAG.
	 */
	public static final String TEKST_KUJUNDUS_SUB = "sub";
	/**
	 * Superscript formatting name. It matches the HTML tag name used in the SUP opening and
	 * closing tag constants.
	 */
	public static final String TEKST_KUJUNDUS_SUP = "sup";
	/**
	 * Opening tag built from TEKST_KUJUNDUS_BOLD wrapped in angle brackets: "b" gives "<b>". Each
	 * *_ALGUSTAG value must stay equal to "<" + name + ">" of its formatting constant.
	 */
	public static final String TEKST_KUJUNDUS_BOLD_ALGUSTAG = "<b>";
	/**
	 * "<" + TEKST_KUJUNDUS_UNDERLINE + ">", giving "<u>".
	 */
	public static final String TEKST_KUJUNDUS_UNDERLINE_ALGUSTAG = "<u>";
	/**
	 * "<" + TEKST_KUJUNDUS_ITALIC + ">", giving "<i>".
	 */
	public static final String TEKST_KUJUNDUS_ITALIC_ALGUSTAG = "<i>";
	/**
	 * "<" + TEKST_KUJUNDUS_SUB + ">", giving "<sub>".
	 */
	public static final String TEKST_KUJUNDUS_SUB_ALGUSTAG = "<sub>";
	/**
	 * "<" + TEKST_KUJUNDUS_SUP + ">", giving "<sup>".
	 */
	public static final String TEKST_KUJUNDUS_SUP_ALGUSTAG = "<sup>";
	/**
	 * Closing counterpart of TEKST_KUJUNDUS_SUP_ALGUSTAG, built as "</" + TEKST_KUJUNDUS_SUP +
	 * ">".
	 */
	public static final String TEKST_KUJUNDUS_SUP_LOPPTAG = "</sup>";
}
