<?xml version="1.0" encoding="UTF-8"?>
<DataProtectionStatement link="/dpr">
   <Image source="img/seal.png"/>
</DataProtectionStatement>
