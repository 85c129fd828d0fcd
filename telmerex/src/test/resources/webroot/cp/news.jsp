<b><%= "News" %></b>
