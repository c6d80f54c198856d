<%@ page import="java.sql.*" %>
<%@ taglib uri="/WEB-INF/wc3d50.tld" prefix="chart" %>
<html>
<head><title>Charts</title></head>
<body>
<h2>A chart given inline</h2>
<chart:chart width="400" height="300" style='<frameChart is3D="true"><title>Sales by quarter</title></frameChart>'>
<XML type="default">
	<COL>East</COL><COL>West</COL>
	<ROW col0="20" col1="35">Q1</ROW>
	<ROW col0="45" col1="30">Q2</ROW>
	<ROW col0="30" col1="50">Q3</ROW>
	<ROW col0="60" col1="40">Q4</ROW>
</XML>
</chart:chart>

<h2>A chart from a database</h2>
<%
	Connection db = DriverManager.getConnection("jdbc:h2:mem:");
	try {
		db.createStatement().execute("CREATE TABLE fruit(name VARCHAR(20), sold INT)");
		PreparedStatement insert = db.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
		Object[][] rows = {{"Apples", 120}, {"Pears", 80}, {"Plums", 45}};
		for (Object[] row : rows) {
			insert.setObject(1, row[0]);
			insert.setObject(2, row[1]);
			insert.executeUpdate();
		}
%>
<chart:chart width="360" height="240" style='<pieChart><title>Fruit sold</title></pieChart>' connection="<%= db %>">
<sql isCrosstab="true">SELECT 'Sold', name, sold FROM fruit ORDER BY name</sql>
</chart:chart>
<%
	} finally {
		db.close();
	}
%>
</body>
</html>
