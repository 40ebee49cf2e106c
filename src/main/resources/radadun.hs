<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Security Administrator Help</title>
  <maps>
    <homeID>IDH_WINDOW_MAIN</homeID>
    <mapref location="radadun.jhm"/>
  </maps>
</helpset>
