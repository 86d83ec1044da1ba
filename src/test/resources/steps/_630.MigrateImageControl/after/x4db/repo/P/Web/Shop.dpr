<?xml version="1.0" encoding="UTF-8"?>
<DataProtectionStatement link="/dpr">
   <Image url="img/seal.png"/>
</DataProtectionStatement>
