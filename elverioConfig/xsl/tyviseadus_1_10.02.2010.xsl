<?xml version="1.0" encoding="UTF-8"?>
<!--
	Õigusakti kuvamine editoris (HTML). Muudetav tekstielement on <span id="XMLID_1">, mittemuudetav
	(numbrid, kuvatavNr) <span id="XMLID_0">; struktuuriüksus on <div id="reg_XMLID">.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="no" />

	<!-- Elemendid, mis on ühe teksti osad ja kuvatakse reas üksteise järel. -->
	<xsl:variable name="tekstiOsad" select="'|tavatekst|viide|b|i|u|sup|sub|muutus|fail|'" />

	<xsl:template match="/">
		<html>
			<body>
				<xsl:apply-templates select="*" />
			</body>
		</html>
	</xsl:template>

	<!-- Struktuuriüksused ja märked: regioonid. -->
	<xsl:template match="oigusakt|aktinimi|sisu|osa|peatykk|jagu|jaotis|alljaotis|paragrahv|loige|punkt|alampunkt|lisa|lisaSisu|lisaMarge|seletuskiri|allkiri|algatusmarge|muutmismarge|veaparandus|kommentaar|normtehnmarkus|lisaAllkirjastaja|seletuskiriAllkirjastaja|tsitaat|preambul" priority="1">
		<div>
			<xsl:call-template name="regioon" />
			<xsl:apply-templates />
		</div>
	</xsl:template>

	<xsl:template name="regioon">
		<xsl:if test="@id">
			<xsl:attribute name="id">reg_<xsl:value-of select="@id" /></xsl:attribute>
		</xsl:if>
	</xsl:template>

	<!-- Muu element, millel on alamelemente: sisu kuvatakse reas. -->
	<xsl:template match="*">
		<xsl:apply-templates />
	</xsl:template>

	<!-- Tekstielement (alamateks ainult tekst ja kujundus): muudetav. -->
	<xsl:template match="*[not(*[not(self::b or self::i or self::u or self::sub or self::sup)])]">
		<xsl:call-template name="tekst" />
	</xsl:template>

	<xsl:template name="tekst">
		<xsl:param name="muudetav" select="'1'" />
		<span>
			<xsl:if test="@id">
				<xsl:attribute name="id"><xsl:value-of select="@id" />_<xsl:value-of select="$muudetav" /></xsl:attribute>
			</xsl:if>
			<xsl:apply-templates />
		</span>
		<!-- Tühik eraldab välju; ühe teksti järjestikuste osade vahele seda ei panda: nende tühikud on tekstis endas. -->
		<xsl:if test="not(ancestor-or-self::*[contains($tekstiOsad, concat('|', name(), '|'))][1]/following-sibling::node()[1][contains($tekstiOsad, concat('|', name(), '|'))])">
			<xsl:text> </xsl:text>
		</xsl:if>
	</xsl:template>

	<xsl:template match="b|i|u|sub|sup" priority="1">
		<xsl:element name="{local-name()}">
			<xsl:choose>
				<xsl:when test="@id">
					<xsl:call-template name="tekst" />
				</xsl:when>
				<xsl:otherwise>
					<xsl:apply-templates />
				</xsl:otherwise>
			</xsl:choose>
		</xsl:element>
	</xsl:template>

	<!-- Numbrid: kuvatakse ainult kuvatavNr, mis võib sisaldada HTML-i (ülaindeks). -->
	<xsl:template match="kuvatavNr" priority="1">
		<span>
			<xsl:if test="@id">
				<xsl:attribute name="id"><xsl:value-of select="@id" />_0</xsl:attribute>
			</xsl:if>
			<b><xsl:value-of select="." disable-output-escaping="yes" /></b>
		</span>
	</xsl:template>

	<xsl:template match="osaNr|peatykkNr|jaguNr|jaotisNr|alljaotisNr|paragrahvNr|loigeNr|punktNr|alampunktNr|metaandmed|jalgiMuudatusi|viideURID" priority="1" />

	<xsl:template match="pealkiri|osaPealkiri|peatykkPealkiri|jaguPealkiri|jaotisPealkiri|alljaotisPealkiri|paragrahvPealkiri|lisaNimi|seletuskiriPealkiri" priority="1">
		<p><b><xsl:call-template name="tekst" /></b></p>
	</xsl:template>

	<xsl:template match="sisuTekst" priority="1">
		<xsl:apply-templates />
		<br />
	</xsl:template>

	<xsl:template match="viide" priority="1">
		<u><xsl:apply-templates select="kuvatavTekst" /></u>
	</xsl:template>

	<xsl:template match="muutus[@tyyp='kustuta']" priority="2">
		<strike><xsl:call-template name="tekst" /></strike>
	</xsl:template>

	<xsl:template match="muutus" priority="1">
		<font color="blue"><xsl:call-template name="tekst" /></font>
	</xsl:template>

	<xsl:template match="fail" priority="1">
		<span id="{@id}_0">[<xsl:value-of select="@failNimi" />]</span>
	</xsl:template>

	<xsl:template match="HTMLKonteiner" priority="1">
		<div id="reg_{@id}">
			<xsl:value-of select="." disable-output-escaping="yes" />
		</div>
	</xsl:template>

	<xsl:template match="tabel" priority="1">
		<div>
			<xsl:call-template name="regioon" />
			<xsl:apply-templates select="tabelPealkiri[../@pealkiriPaigutus != 'all']" />
			<table border="1">
				<xsl:if test="@width">
					<xsl:attribute name="width"><xsl:value-of select="@width" /></xsl:attribute>
				</xsl:if>
				<xsl:apply-templates select="tr" />
			</table>
			<xsl:apply-templates select="tabelPealkiri[../@pealkiriPaigutus = 'all']" />
		</div>
	</xsl:template>

	<xsl:template match="tr" priority="1">
		<tr><xsl:apply-templates select="tc" /></tr>
	</xsl:template>

	<xsl:template match="tc" priority="1">
		<td>
			<xsl:copy-of select="@colspan|@rowspan" />
			<xsl:apply-templates />
		</td>
	</xsl:template>

	<xsl:template match="normtehnmarkusNr" priority="1">
		<sup><xsl:call-template name="tekst"><xsl:with-param name="muudetav" select="'0'" /></xsl:call-template></sup>
	</xsl:template>

	<xsl:template match="kommentaar/autor|kommAeg|veaparandusKuupaev|veaparandusKellaaeg" priority="1">
		<i><xsl:call-template name="tekst"><xsl:with-param name="muudetav" select="'0'" /></xsl:call-template></i>
	</xsl:template>
</xsl:stylesheet>
