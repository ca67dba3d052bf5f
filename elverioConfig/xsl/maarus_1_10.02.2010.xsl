<?xml version="1.0" encoding="UTF-8"?>
<!-- Määruse kuvamine editoris: sama kuju kui seadusel. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="tyviseadus_1_10.02.2010.xsl" />
</xsl:stylesheet>
